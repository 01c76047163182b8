/*
 * Adds a ceiling to a seek bar's touch input: a tap or drag past limit pins the progress at limit
 * instead of following the finger. Touch events go through trackTouchEvent, which maps the x
 * position to progress using the same padding and right-to-left rules as the base. When it clamps,
 * the event is consumed; otherwise the base class handles the event as usual. The right-to-left
 * flag is copied once, at construction, from a private field of ProgressBar.
 */
package com.syvonex.playerui.customview

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.widget.AbsSeekBar
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatSeekBar
import java.lang.reflect.InvocationTargetException

class SeekBarWithLimit : AppCompatSeekBar {

    companion object {
        private val TAG = SeekBarWithLimit::class.java.simpleName
    }

    /**
     * Upper bound in progress units, on the same scale as max. Zero or below turns the ceiling
     * off.
     */
    var limit = 0
    private var mirrorForRtl = false

    constructor(context: Context) : super(context) {
        initRtlMirror()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initRtlMirror()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initRtlMirror()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {

        val action = event.action

        // CANCEL goes to the base class so tracking ends. Other actions are consumed here as
        // false and never reach the base class.
        if (action == MotionEvent.ACTION_CANCEL) {
            return super.onTouchEvent(event)
        }
        if (action != MotionEvent.ACTION_DOWN &&
            action != MotionEvent.ACTION_UP &&
            action != MotionEvent.ACTION_MOVE
        ) {
            return false
        }

        // A true result means progress was set to the limit. On release, a synthetic CANCEL lets
        // the base class end its tracking without applying the finger's position.
        if (trackTouchEvent(event)) {
            if (action == MotionEvent.ACTION_UP) {
                val cancel = MotionEvent.obtain(event)
                cancel.action = MotionEvent.ACTION_CANCEL
                super.onTouchEvent(cancel)
                cancel.recycle()
            }
            return true
        }

        return super.onTouchEvent(event)
    }

    // computes the touched progress and, when it passes the limit, sets the progress to the limit

    private fun trackTouchEvent(event: MotionEvent): Boolean {
        // Example with width 200, padding 10 on each side and max 100: x = 100 gives scale 90/180
        // = 0.5 and progress 50, and x = 5 gives 0. With right-to-left mirroring, x = 190 gives
        // (180 - 190 + 10)/180 = 0.
        val width = width
        val available = width - paddingLeft - paddingRight
        val x = event.x.toInt()
        val scale: Float

        scale = if (layoutDirection == LAYOUT_DIRECTION_RTL && mirrorForRtl) {
            when {
                x > width - paddingRight -> 0f
                x < paddingLeft -> 1f
                else -> (available - x + paddingLeft).toFloat() / available.toFloat()
            }
        } else {
            when {
                x < paddingLeft -> 0f
                x > width - paddingRight -> 1f
                else -> (x - paddingLeft).toFloat() / available.toFloat()
            }
        }

        val range = max
        var progress: Float = 0f
        progress += scale * range

        // Continuing the example, limit 40 with x = 100 clamps the progress to 40, while limit 60
        // leaves progress 50 to the base class.
        if ((limit > 0) && (progress > limit)) {

            try {
                // getMethod sees public methods, including inherited ones. The ProgressBar lookup
                // and then the plain setProgress call are fallbacks for when the two-argument
                // method is not found.
                val privateSetProgress = AbsSeekBar::class.java.getMethod("setProgress", Int::class.javaPrimitiveType, Boolean::class.javaPrimitiveType)
                privateSetProgress.invoke(this, limit, true)
                return true
            } catch (e: NoSuchMethodException) {
                try {
                    val privateSetProgress = ProgressBar::class.java.getMethod("setProgress", Int::class.javaPrimitiveType, Boolean::class.javaPrimitiveType)
                    privateSetProgress.invoke(this, limit, true)
                } catch (e: NoSuchMethodException) {
                    progress = limit.toFloat()
                    setProgress(progress.toInt())
                    return true

                } catch (e: IllegalAccessException) {
                    e.printStackTrace()
                } catch (e: InvocationTargetException) {
                    e.printStackTrace()
                }
            } catch (e: IllegalAccessException) {
                // Other reflection failures are only printed, and returning false hands the event
                // back to the base class.
                e.printStackTrace()
            } catch (e: InvocationTargetException) {
                e.printStackTrace()
            }
        }

        return false
    }

    private fun initRtlMirror() {
        try {
            // Private framework field read by reflection. If it cannot be read, mirrorForRtl stays
            // false and right-to-left layouts use the left-to-right mapping.
            val mirrorForRtlField = ProgressBar::class.java.getDeclaredField("mMirrorForRtl")
            mirrorForRtlField.isAccessible = true
            mirrorForRtl = mirrorForRtlField.getBoolean(this)
        } catch (e: NoSuchFieldException) {
            Log.e(TAG, "No such field. Make sure you didn't use obfuscation or add this class to you excluding rules")
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            Log.e(TAG, "Can't access field. It may cause error for RTL layouts")
            e.printStackTrace()
        }
    }
}
