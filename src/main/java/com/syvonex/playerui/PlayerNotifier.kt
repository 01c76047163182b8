/*
 * Abstract contract for player toasts: subclasses bind to a nullable Activity, and show, position,
 * build and hide Android Toasts.
 */
package com.syvonex.playerui

import android.app.Activity
import android.widget.Toast

abstract class PlayerNotifier {
    abstract fun bindToActivity(activity: Activity?)
    abstract fun showToast(text: String?, duration: Int, gravity: Int)
    abstract fun showAtPosition(resId: Int, offsetX: Int, offsetY: Int)
    abstract fun makeToast(text: Int): Toast?
    abstract fun hideToast()

    companion object
}
