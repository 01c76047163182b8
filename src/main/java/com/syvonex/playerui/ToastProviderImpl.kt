/*
 * Shows custom-styled toasts for an activity held only through a WeakReference, so the provider
 * does not keep the activity from being collected. showAtPosition and showToast resolve the text
 * and move to the main looper when needed. displayToast cancels the last toast it showed before
 * making a new one, and hideToast cancels that same toast. Each entry point logs and gives up when
 * the activity is gone.
 */
package com.syvonex.playerui

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import java.lang.ref.WeakReference

/**
 * When a toast message display is called from a background thread, it is displayed on the UI thread.
 */
class ToastProviderImpl(activity: Activity?) : PlayerNotifier() {

    private var activityRef: WeakReference<Activity>

    init {
        activityRef = WeakReference(activity)
    }

    /**
     * The toast last shown through displayToast; makeToast's result is never stored here, so
     * hideToast does not reach it.
     */
    private var toast: Toast? = null


    override fun makeToast(stringResId: Int): Toast? {
        activityRef.get()?.let {
            val message: String = it.getString(stringResId)

            // Builds a warning-style (type 1) long toast with a vertical margin of 0.18, and
            // leaves showing it to the caller.
            return createToast(it, 1, message, Toast.LENGTH_LONG, 0.18f)
            }
        Log.e("TAG", " Can't display toast message; Activity == null")
        return null
    }

    override fun bindToActivity(activity: Activity?) {
        activityRef = WeakReference(activity)
    }

    override fun showAtPosition(messageResId: Int, type: Int, duration: Int) {
        activityRef.get()?.let {
            val message = it.getString(messageResId)
            showToast(message, type, duration)
            return
        }
        Log.e("TAG", " Can't display toast message; Activity == null")
        return
    }


    override fun hideToast() {
        toast?.cancel()
    }

    override fun showToast(toastMessage: String?, type: Int, duration: Int) {
        activityRef.get()?.let {
            // Thread id 1 is taken as the UI thread. From any other thread the display is posted
            // to the main looper, and the posted block holds a strong reference to the activity
            // until it runs.
            if (Thread.currentThread().id == 1L) {
                displayToast(it, type, 0.18f, toastMessage, duration)
            } else {
                val handler = Handler(Looper.getMainLooper())
                handler.post {
                    displayToast(it, type, 0.18f, toastMessage, duration)
                }
            }
            return
        }
        Log.e("TAG", " Can't display toast; Activity == null; message = $toastMessage")
    }


    private fun createToast(activity: Activity, type: Int, message: String?, duration: Int, margin: Float): Toast {
        val customToastView = LayoutInflater.from(activity).inflate(R.layout.syvonex_player_custom_toast, null)
        // Types 0 and 1 pick the default and warning backgrounds; any other value logs and falls
        // back to the default.
        val toastUiId = when (type) {
            0 -> DrawableIds.syvonex_player_toast_background_default
            1 -> DrawableIds.syvonex_player_toast_background_warning
            else -> {
                Log.e("ToastProviderImpl", " Can't customise Toast UI, using default; Unknown ToastUiType; type = $type")
                DrawableIds.syvonex_player_toast_background_default
            }
        }
        // Throws if the inflated layout has no view with the id text.
        val textView: TextView = customToastView.findViewById(R.id.text)!!
        textView.setBackgroundResource(toastUiId)
        textView.text = message
        val toast = Toast(activity)
        toast.setMargin(0f, margin)
        toast.setGravity(Gravity.TOP or Gravity.FILL_HORIZONTAL, 0, 0)
        toast.duration = duration
        toast.view = customToastView
        return toast
    }

    private fun displayToast(activity: Activity, type: Int, margin: Float, message: String?, duration: Int) {
        toast?.cancel()
        toast = createToast(activity, type, message, duration, margin)
        toast?.show()
    }
}
