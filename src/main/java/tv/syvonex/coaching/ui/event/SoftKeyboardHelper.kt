/*
 * Detects whether the soft keyboard is open by comparing the base view's root height with its
 * visible window frame. It reports show, hide and expected-keyboard events through
 * SoftKeyboardCallback. Views passed to bindView get click and focus listeners, and either event
 * attaches one global layout listener. Each layout pass then either reports the keyboard as shown
 * or posts hideTask on the base view, which reports onHidden and detaches. The flags
 * keyboardShown, hideScheduled and listening are shared by these paths, and release drops
 * listeners and references.
 */
package tv.syvonex.coaching.ui.event

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewTreeObserver.OnGlobalLayoutListener
import android.view.WindowManager

import java.lang.ref.WeakReference
import java.util.LinkedList

import kotlin.math.min

import analytics.Preconditions

@SuppressLint("NewApi")
open class SoftKeyboardHelper(
        context: Context, view: View, private var callback: SoftKeyboardCallback?) {

    private val appContext: Context = context.applicationContext
    private var baseView: View? = view
    /**
     * Bound views are held weakly so the helper does not keep them alive. release clears listeners
     * only on views still reachable.
     */
    private val watchedViews = LinkedList<WeakReference<View>>()

    private val layoutListener: OnGlobalLayoutListener
    private var keyboardShown: Boolean = false
    private var hideScheduled: Boolean = false
    private var listening: Boolean = false
    private val statusBarHeight: Int by lazy {
        val resId = appContext.resources.getIdentifier("status_bar_height", "dimen", "android")
        when {
            resId > 0 -> appContext.resources.getDimensionPixelSize(resId)
            else -> (24 * appContext.resources.displayMetrics.density).toInt()
        }
    }
    private val threshold: Int

    /**
     * Runs on the base view's message queue. It clears both flags before detaching, because
     * detachLayoutListener removes the listener only when neither flag is set.
     */
    private val hideTask = object : Runnable {
        override fun run() {
            callback?.onHidden()
            keyboardShown = false
            hideScheduled = false
            detachLayoutListener()
        }
    }

    /**
     * Posted after a focus gain, so the listener is removed again if no keyboard appeared and no
     * click set hideScheduled within the delay.
     */
    private val detachTask = object : Runnable {
        override fun run() {
            detachLayoutListener()
        }
    }

    private val clickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            onViewClicked()
        }
    }

    private val focusListener = object : View.OnFocusChangeListener {
        override fun onFocusChange(v: View?, hasFocus: Boolean) {
            if (hasFocus) {
                attachLayoutListener()
                baseView?.postDelayed(detachTask, DELAY_DETACH_IF_NOT_SHOWN.toLong())
            }
        }
    }

    init {
        Preconditions.checkNotNull(baseView, "You missed provide base View")

        val display = DisplayMetrics()
        // If no window service is returned, the metrics stay at zero and threshold becomes 0, so
        // any positive height difference counts as a keyboard.
        appContext.getSystemService(Context.WINDOW_SERVICE)?.let {
            (it as WindowManager).defaultDisplay.getMetrics(display)
        }

        // Minimum hidden height in pixels that counts as a keyboard: a fifth of the smaller side.
        // For example, 1080x1920 gives min(384, 216) = 216.
        threshold = min(display.heightPixels / 5, display.widthPixels / 5)

        layoutListener = object : OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val r = Rect()

                baseView?.run {
                    getWindowVisibleDisplayFrame(r)

                    // With a 1920-pixel root and a visible frame of 1100 pixels this is 820, above
                    // a 216 threshold, so the keyboard is reported shown.
                    val keyboardHeight = rootView.height - (r.bottom - r.top)
                    if (keyboardHeight > threshold) {
                        onKeyboardShown(keyboardHeight)
                    } else {
                        scheduleHide()
                    }
                }
            }
        }
    }

    constructor(activity: Activity, view: View, callback: SoftKeyboardCallback?) :
            this(activity.applicationContext, view, callback)

    interface SoftKeyboardCallback {
        fun onKeyboardShown(keyboardHeight: Int)
        fun onHidden()
        fun onHideScheduled()
    }

    /**
     * The explicit removal below is needed because detachLayoutListener skips removal while
     * keyboardShown or hideScheduled is still set. Pending tasks are cancelled before baseView is
     * cleared, since they are posted on that view.
     */
    fun release() {
        detachLayoutListener()
        baseView?.viewTreeObserver?.removeOnGlobalLayoutListener(layoutListener)
        baseView?.removeCallbacks(hideTask)
        baseView?.removeCallbacks(detachTask)
        callback = null
        baseView = null

        watchedViews.forEach {
            it.get()?.run {
                setOnClickListener(null)
                onFocusChangeListener = null
            }
        }
    }

    fun bindView(view: View) {
        view.run {
            setOnClickListener(clickListener)
            onFocusChangeListener = focusListener
        }

        watchedViews.add(WeakReference(view))
    }

    fun isKeyboardShown(): Boolean {
        return keyboardShown
    }

    /**
     * The listening flag stops the same listener from being added twice when click and focus both
     * fire.
     */
    private fun attachLayoutListener() {
        if (!listening) {
            baseView?.viewTreeObserver?.addOnGlobalLayoutListener(layoutListener)
            listening = true
        }
    }

    /**
     * If a keyboard is expected but not yet shown, the hide is posted 300 ms out and restarted on
     * every layout pass, so a keyboard appearing within that window cancels it. If the keyboard
     * was shown, the hide runs on the next message. With neither flag set, nothing is posted.
     */
    private fun scheduleHide() {
        baseView?.let { view ->
            if (!keyboardShown && hideScheduled) {
                view.removeCallbacks(hideTask)
                view.postDelayed(hideTask, DELAY_HIDE_KEYBOARD.toLong())
            } else if (keyboardShown) {
                view.removeCallbacks(hideTask)
                view.post(hideTask)
            }
        }
    }

    private fun onViewClicked() {
        // mark the keyboard as expected and start watching layout changes
        if (!hideScheduled && !keyboardShown) {
            // onHideScheduled fires once per expectation; further clicks before a show or hide do
            // not repeat it.
            callback?.onHideScheduled()
            hideScheduled = true
        }

        attachLayoutListener()
    }

    private fun detachLayoutListener() {
        if (listening && !keyboardShown && !hideScheduled) {
            baseView?.viewTreeObserver?.removeOnGlobalLayoutListener(layoutListener)
            listening = false
        }
    }

    /**
     * The callback fires on the first detection and again after a new expectation was set.
     * Repeated layout passes while shown only refresh the flags, and removing hideTask cancels any
     * pending delayed hide.
     */
    private fun onKeyboardShown(keyboardHeight: Int) {
        if (!keyboardShown || hideScheduled) {
            callback?.onKeyboardShown(keyboardHeight)
        }

        keyboardShown = true
        hideScheduled = false
        baseView?.removeCallbacks(hideTask)
    }

    companion object {
        /**
         * Both delays are in milliseconds, as passed to postDelayed.
         */
        private val DELAY_HIDE_KEYBOARD = 300L
        private val DELAY_DETACH_IF_NOT_SHOWN = 500.toLong()
    }
}
