/*
 * Forces a view to redraw repeatedly for a short time by posting one invalidate task many times on
 * the view's own message queue, holding the view only weakly.
 */
package tv.syvonex.coaching.ui.helpers

import android.util.Log
import android.view.View

import java.lang.ref.WeakReference

class ViewUpdater(view: View) {
    private val viewRef = WeakReference(view)

    private val step: Int = 20
    private val duration: Int = 300

    private val updateTask = Runnable {
        viewRef.get()?.let {
            if (it.isAttachedToWindow) {
                it.invalidate()
            }
        }
    }

    fun scheduleUpdates() {
        viewRef.get()?.takeIf { it.isAttachedToWindow }?.let {
            // The loop covers 0 until 300 in steps of 20, so 15 posts run at 0, 20, …, 280 ms.
            for (i in 0 until duration step step) {
                it.postDelayed(updateTask, i.toLong())
            }
        } ?: Log.e("ViewUpdater", "Can't update view; View == null")
    }

    /**
     * One removeCallbacks call drops every pending post of updateTask at once.
     */
    fun cancelUpdates() {
        viewRef.get()?.let {
            if (it.isAttachedToWindow) {
                it.removeCallbacks(updateTask)
            }
        }
    }
}
