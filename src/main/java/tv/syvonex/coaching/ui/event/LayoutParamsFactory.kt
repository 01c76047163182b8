/*
 * Builds layout params for a player-sized view. In portrait the height is fixed to a 16:9 ratio of
 * the physical screen width. In any other orientation the view fills its parent. Each portrait
 * branch reads real display metrics from the activity, and each other branch falls back to the
 * matching default factory.
 */
package tv.syvonex.coaching.ui.event

import android.app.Activity
import android.content.res.Configuration
import android.util.DisplayMetrics
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout

object LayoutParamsFactory {

    fun constraintParams(activity: Activity, configuration: Configuration): ConstraintLayout.LayoutParams {
        return if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            val displayMetrics = DisplayMetrics()

            // getRealMetrics reports the full display size without subtracting system decorations,
            // so widthPixels is the physical width in the current orientation.
            activity.windowManager.defaultDisplay.getRealMetrics(displayMetrics)

            ConstraintLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (displayMetrics.widthPixels / 16.0 * 9).toInt())
        } else {
            defaultConstraintParams()
        }
    }

    fun linearParams(activity: Activity, configuration: Configuration): LinearLayout.LayoutParams {
        return if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            val displayMetrics = DisplayMetrics()

            activity.windowManager.defaultDisplay.getRealMetrics(displayMetrics)

            // Same 16:9 height as constraintParams; only the params class differs.
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (displayMetrics.widthPixels / 16.0 * 9).toInt())
        } else {
            defaultLinearParams()
        }
    }

    fun defaultConstraintParams(): ConstraintLayout.LayoutParams {
        return ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    fun defaultLinearParams(): LinearLayout.LayoutParams {
        return LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }
}
