/*
 * Wraps a ListPopupWindow that lists the adapter's teams under a fixed header row, anchored to a
 * view and lifted above it. show() only builds and configures a fresh window, replacing any
 * earlier one; refresh() is what puts it on screen, after notifying the adapter and sizing the
 * window for the current item count. Offsets and widths are multiples of one item dimension read
 * in show(), so refresh() and the compute helpers need show() to have run first. After dismiss()
 * the window is dropped and refresh() does nothing until show() is called again.
 */
package tv.syvonex.coaching.ui.createEvent.custom.teamselect

import android.content.Context
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import androidx.appcompat.view.ContextThemeWrapper
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import tv.syvonex.coaching.R
import tv.syvonex.coaching.core.util.DimensionUtils
import androidx.appcompat.widget.ListPopupWindow
import tv.syvonex.coaching.util.ViewUtils

class TeamSuggestionPopup(private val adapter: BaseAdapter,
                          width: Int,
                          @StringRes private val headerText: Int = R.string.create_event_create_new_team) {

    /**
     * Upper bound on the popup width, four items wide; set in show().
     */
    private var maxWidth: Int? = null
    private var itemWidth: Int? = null
    private var popupWindow: ListPopupWindow? = null
    private var createTeamIcon: VectorDrawableCompat? = null
    private var anchorView: View? = null

    @StyleRes
    private val dropDownStyle = R.style.DropDownStyle

    fun dismiss() {
        val window = popupWindow
        if (window != null && window.isShowing()) {
            window.dismiss()
        }
        popupWindow = null
    }

    fun isShowing(): Boolean = popupWindow?.isShowing() ?: false

    fun show(
            context: Context,
            anchor: View,
            itemClickListener: AdapterView.OnItemClickListener,
            headerClickListener: View.OnClickListener
    ) {

        // Closes a window still on screen before its reference is replaced by the new one.
        if (popupWindow != null) {
            dismiss()
        }

        if (createTeamIcon == null) {
            createTeamIcon = ViewUtils.createTintedDrawable(context, R.color.color_primary, R.drawable.icv_create_event_pic_plus)
        }
        anchorView = anchor

        itemWidth = DimensionUtils.getDimensionPixels(context, R.dimen.create_event_team_autocomplete_item)
        maxWidth = itemWidth!! * 4
        // The window is built on a context themed with DropDownStyle, while the header view is
        // inflated with the caller's plain context.
        val dropDownContext = ContextThemeWrapper(context, dropDownStyle)

        popupWindow = ListPopupWindow(dropDownContext).also {

            it.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            it.setPromptView(createHeaderView(context, headerClickListener))
            // Position 0 places the header view above the list rows.
            it.setPromptPosition(0)
            // A negative offset lifts the popup above the anchor; 4 sizes it for a full list until
            // refresh() recomputes it.
            it.setVerticalOffset(computeDropDownOffset(4))
            it.setDropDownGravity(Gravity.END or Gravity.BOTTOM)
            it.setAnchorView(anchor)
            it.setAdapter(adapter)
            it.setContentWidth(it.getWidth())
            it.setOnItemClickListener(itemClickListener)
        }
    }

    fun refresh(adapterSize: Int) {

        adapter.notifyDataSetChanged()

        val window = popupWindow ?: return
        // The input method mode is only changed while the window is not yet showing.
        if (!window.isShowing()) {
            window.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED)
        }

        // With itemWidth 100 on a newer platform, 2 items give an offset of -300 because the
        // header adds a row; 6 items are capped at 4 and give -500.
        window.setVerticalOffset(computeDropDownOffset(adapterSize)) // header row added inside
        window.setAnchorView(anchorView)
        // The header counts as one more item: 2 items give a width of 300, and any total above 4
        // items is held to maxWidth, 400 in the same example.
        window.setWidth(computeWidth(adapterSize + 1))

        window.show()
        val view = window.getListView()
        // The list view exists only after show(), which is why this step follows it.
        view!!.setOverScrollMode(ListView.OVER_SCROLL_NEVER)
    }

    private fun createHeaderView(context: Context, listener: View.OnClickListener): View {

        val view = LayoutInflater.from(context).inflate(R.layout.popup_team_header, null)
        view.setOnClickListener(listener)

        view.findViewById<TextView>(R.id.team_name)!!.setText(headerText)
        view.findViewById<ImageView>(R.id.create_team_icon)!!.setImageDrawable(createTeamIcon)

        view.setOnClickListener(listener)

        return view
    }

    private fun computeDropDownOffset(adapterSize: Int): Int {
        val width = itemWidth!! * (Math.min(adapterSize, 4) + 1) + platformOffset() // + 1 for header
        return -width
    }

    private fun computeWidth(adapterSize: Int): Int {
        val width = itemWidth!! * adapterSize + platformOffset()
        return Math.min(width, maxWidth!!)
    }

    /**
     * Adds 48 pixels to offsets and widths on API level LOLLIPOP and below, and nothing on later
     * levels.
     */
    private fun platformOffset(): Int {
        return if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            48
        } else {
            0
        }
    }
}
