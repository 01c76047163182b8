/*
 * Switches a view between immersive full screen and a normal stable layout according to
 * orientation. Landscape, whether reported by a configuration change or requested through
 * setOrientation, turns immersive mode on; every other orientation turns it off. activity and view
 * are set by the caller and may be null, in which case the matching step only logs a warning.
 */
package com.syvonex.playerui

import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.util.Log
import android.view.View

class OrientationHelper {
    /**
     * Fixed at true, so landscape always means immersive here.
     */
    private val defaultImmersive = true
    var activity: Activity? = null
    var view: View? = null

    fun setImmersive(immersive: Boolean) {
        applyImmersiveMode(immersive, view)
    }

    fun onConfigurationChanged(orientation: Int) {
        when (orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                setImmersive(defaultImmersive)
            }
            else -> {
                setImmersive(false)
            }
        }
    }

    /**
     * @param orientation the ActivityInfo.SCREEN_ORIENTATION_* constant; see [Activity.setRequestedOrientation]
     */
    fun setOrientation(orientation: Int) {
        activity
            ?.setRequestedOrientation(orientation)
            ?: Log.w(TAG, "disableForceOrientation: Activity is null.")
        // Immersive mode follows the requested constant even when the activity is null and the
        // request could not be made.
        when (orientation) {
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
            ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE -> {
                setImmersive(defaultImmersive)

            }
            else -> {
                setImmersive(false)
            }
        }
    }

    companion object {
        private const val TAG = "OrientationHelper"

        /**
         * Return to full screen mode or exit from it.
         *
         * @param isImmersiveMode true if we should switch to the
         * full screen mode, false otherwise.
         */
        private fun applyImmersiveMode(isImmersiveMode: Boolean, view: View?) {
            view?.run {
                if (isImmersiveMode) {
                    // Hides the status and navigation bars and lays content out behind them; the
                    // sticky flag lets a swipe show the bars only briefly.
                    systemUiVisibility =
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                } else {
                    // Only LAYOUT_STABLE remains, so every other flag is cleared and both bars
                    // come back.
                    systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                }
            } ?: Log.w(TAG, "changeImmersiveMode: View is null.")
        }
    }
}
