package core.util.graphics.math

import android.graphics.RectF

/**
 * Converts an angle in radians, as atan2 returns it, to degrees in [0, 360).
 */
fun normalizeAngle(radians: Float): Float {
    val degrees = Math.toDegrees(radians.toDouble()).toFloat() % 360f
    return if (degrees < 0f) degrees + 360f else degrees
}

fun toRadians(degrees: Float): Double = Math.toRadians(degrees.toDouble())

/**
 * The rect's corners as x,y pairs, clockwise from the top-left: [l,t, r,t, r,b, l,b].
 */
fun rectToPoints(rect: RectF): FloatArray =
        floatArrayOf(rect.left, rect.top, rect.right, rect.top, rect.right, rect.bottom, rect.left, rect.bottom)
