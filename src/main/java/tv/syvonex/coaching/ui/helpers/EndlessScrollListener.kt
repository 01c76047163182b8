/*
 * Drives paging for a RecyclerView by calling the subclass's loadPage with increasing page
 * numbers. Loads start when the user nears the end of a LinearLayoutManager list, or drags a list
 * whose items all fit on screen. loading starts true and blocks scroll-triggered loads until
 * resetLoading is called, so the subclass must call it after each page arrives.
 */
package tv.syvonex.coaching.ui.helpers

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

abstract class EndlessScrollListener : RecyclerView.OnScrollListener() {
    private var previousTotalItemCount = 0
    private var loading = true
    private var page = 0

    fun resetLoading() {
        loading = false
    }

    abstract fun loadPage(pageNumber: Int)

    private fun loadNextPage() {
        // Pre-increment: page starts at 0, so the first request is page 1.
        loadPage(++page)
        loading = true
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            val totalItemCount = recyclerView.layoutManager?.itemCount
            if (totalItemCount == null || totalItemCount != previousTotalItemCount) {
                val itemCount = recyclerView.childCount
                // When every item fits on screen, no downward scroll can reach the onScrolled
                // threshold. Recording the count stops a repeat drag from loading again until the
                // count changes.
                if (totalItemCount != null && totalItemCount == itemCount) {
                    previousTotalItemCount = totalItemCount
                    loadNextPage()
                }
            }
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        // bail out if scrolling upward or already loading data
        if (recyclerView.layoutManager !is LinearLayoutManager ||
            dy <= 0 ||
            loading
        ) return

        val layoutManager = recyclerView.layoutManager as LinearLayoutManager

        val visibleItemCount = recyclerView.childCount
        val totalItemCount = layoutManager.itemCount
        val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()

        // Loads once ten or fewer items remain past the visible window: with 50 items, 8 visible
        // and first visible 32, 42 <= 42 triggers, while at 31 it does not.
        if (totalItemCount - visibleItemCount <= (firstVisibleItem + 10)) {
            previousTotalItemCount = totalItemCount
            loadNextPage()
        }
    }
}
