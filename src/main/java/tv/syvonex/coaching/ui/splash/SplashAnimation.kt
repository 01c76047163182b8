/*
 * Base for splash animations: construction binds the splash views from the container and centres
 * the logo, and the rectangle beside it, using margins derived from the real display size. start
 * asks the subclass to build its stages into a fresh AnimatorSet, and subclasses report completion
 * through notifyFinished to the listener set by setFinishListener. cancel sets a shared flag,
 * cancels the base set, runs the subclass hook and unbinds the views, after which start refuses to
 * run.
 */
package tv.syvonex.coaching.ui.splash

import android.animation.Animator
import android.animation.AnimatorSet
import android.util.DisplayMetrics
import android.util.Log
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.Unbinder

import kotlin.jvm.JvmField

import tv.syvonex.coaching.R
import tv.syvonex.coaching.core.util.ErrorReporter

abstract class SplashAnimation(
        val container: FrameLayout,
        manager: WindowManager,
        val duration: Int,
        private val errorReporter: ErrorReporter
) {
    /**
     * Subclass callbacks read this to stop chaining further stages once cancel has run.
     */
    protected val isCancelled: Boolean
        get() = cancelled

    private var unbinder: Unbinder? = null
    private var finishListener: OnFinishListener? = null
    private var cancelled = false

    @BindView(R.id.splash_logo)
    @JvmField
    var logo: ImageView? = null

    @BindView(R.id.start)
    @JvmField
    var start: Button? = null

    @BindView(R.id.startVector)
    @JvmField
    var startVector: Button? = null

    @BindView(R.id.circle)
    @JvmField
    var circle: ImageView? = null

    @BindView(R.id.first_background)
    @JvmField
    var firstBackground: ImageView? = null

    @BindView(R.id.second_background)
    @JvmField
    var secondBackground: ImageView? = null

    @BindView(R.id.rectangle)
    @JvmField
    var rectangle: ImageView? = null

    private var animatorSet: AnimatorSet? = null

    init {
        val display = DisplayMetrics()
        manager.defaultDisplay.getRealMetrics(display)

        val width = display.widthPixels.toFloat()
        val height = display.heightPixels.toFloat()

        unbinder = ButterKnife.bind(this, container)

        logo?.let {
            // Centring margin: a 1080 px screen with a 400 px logo gives 340; a logo as wide as
            // the screen or wider gets 0.
            val startX = if (width > it.width) ((width - it.width) / 2).toInt() else 0
            val startY = if (height > it.height) ((height - it.height) / 2).toInt() else 0

            (it.layoutParams as FrameLayout.LayoutParams).let { logoLayout ->
                logoLayout.setMargins(startX, startY, startX, startY)
                it.layoutParams = logoLayout
            }

            rectangle?.let { r ->
                (r.layoutParams as FrameLayout.LayoutParams).let { rect ->
                    rect.setMargins(startX, startY, startX - r.width / 2, startY)
                    r.layoutParams = rect
                }
            }
        }
    }

    /**
     * The flag is set before cancelling so end callbacks fired by the cancel see isCancelled;
     * unbinding comes last because ButterKnife then nulls the bound views.
     */
    fun cancel() {
        cancelled = true
        animatorSet?.let {
            if (it.isRunning) {
                it.cancel()
            }
        }

        onCancel()

        unbinder?.unbind()
        unbinder = null
    }

    protected fun notifyFinished() {
        // Logs the milliseconds elapsed since start.
        Log.d("SplashAnimation", "finish: ${System.currentTimeMillis() - startTime}")

        finishListener?.onFinished()
    }

    open fun isAnimating(): Boolean {
        return animatorSet?.isRunning ?: false
    }

    abstract fun buildAnimators(baseAnimatorSet: AnimatorSet)

    protected open fun onCancel() {

    }

    private var startTime = 0L

    /**
     * A cancelled or unbound instance reports a fatal error instead of starting; otherwise a
     * running base set is cancelled and replaced by a new one.
     */
    fun start() {
        if (cancelled || unbinder == null) {
            errorReporter.onFatalError(IllegalStateException("Can't start SplashAnimation; isCancelled = $cancelled " +
                " unbinder = $unbinder"))
            return
        }

        animatorSet?.let {
            if (it.isRunning) {
                it.cancel()
            }
        }

        AnimatorSet().let {
            buildAnimators(it)
            animatorSet = it
        }

        startTime = System.currentTimeMillis()
        Log.d("SplashAnimation", "start: $startTime")
    }

    fun setFinishListener(listener: OnFinishListener?) {
        finishListener = listener
    }


    interface OnFinishListener {
        fun onFinished()
    }

    /**
     * No-op defaults let subclasses override only onAnimationEnd.
     */
    protected abstract inner class BaseAnimatorListener : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator) {

        }

        override fun onAnimationCancel(animation: Animator) {

        }

        override fun onAnimationStart(animation: Animator) {

        }

    }

    companion object {
        private const val TAG = "SplashAnimation"
    }
}
