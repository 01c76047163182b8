/*
 * Converts dp to pixels, reads dimension resources and narrows a Long to Int.
 */
package tv.syvonex.coaching.core.util

import android.content.Context
import android.content.res.Resources

object DimensionUtils {

    fun dpToPx(dp: Int): Int {
        val metrics = Resources.getSystem().displayMetrics
        // The system density is used and the result is truncated: 3 dp at density 2.625 gives
        // 7.875, which becomes 7 px.
        return (dp * metrics.density).toInt()
    }

    fun getDimensionPixels(context: Context, resId: Int): Int {
        return context.resources.getDimension(resId).toInt()
    }

    fun longToInt(value: Long): Int {
        // Any value outside the Int range maps to -1, so 3_000_000_000L gives -1, and so does an
        // input of -1.
        return if (value > Int.MAX_VALUE || value < Int.MIN_VALUE) -1 else value.toInt()
    }
}
