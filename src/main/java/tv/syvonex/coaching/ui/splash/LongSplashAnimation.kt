/*
 * Runs a multi-stage splash in which each stage is started from the end callback of the stage
 * before it, and every callback checks isCancelled before chaining on. The circle slide and the
 * vector drawable run outside the shared base AnimatorSet, so their handles are kept for
 * isAnimating and onCancel. The base set passed to buildAnimators stays empty until the drawable
 * ends, when startLogoAnimation fills it with the logo, sweep and scale-out stages and starts it.
 * The sweep bounds are computed once from the bound views' positions and widths at construction.
 */
package tv.syvonex.coaching.ui.splash

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout

import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat

import tv.syvonex.coaching.R
import tv.syvonex.coaching.core.util.ErrorReporter

/**
 * Plays in order: the circle slides to the logo's right edge, then the AnimatedVectorDrawableCompat
 * plays in the rectangle, then the logo is clip-revealed while the background fades, then the
 * rectangle sweeps right and back, and finally everything scales out and notifyFinished runs.
 */
internal class LongSplashAnimation(
        container: FrameLayout,
        manager: WindowManager,
        duration: Int,
        errorReporter: ErrorReporter
) : SplashAnimation(container, manager, duration, errorReporter) {

    /**
     * startX is one rectangle width left of the logo and endX one rectangle width past its right
     * edge; with logo.x 100, logo width 200 and rectangle width 40, startX is 60 and endX is 340.
     */
    private val startX: Float
    private val endX: Float

    private var rectangleAnimator: ObjectAnimator? = null
    private var drawableAnimation: AnimatedVectorDrawableCompat? = null

    init {
        startX = logo!!.x - rectangle!!.width
        endX = logo!!.x + logo!!.width + rectangle!!.width
    }

    /**
     * The first two stages are not in the base set, so they must be checked separately or the
     * splash would report idle while they run.
     */
    override fun isAnimating(): Boolean {
        return (super.isAnimating() || rectangleAnimator?.isRunning == true ||
                drawableAnimation?.isRunning == true)
    }

    /**
     * SplashAnimation.cancel has already cancelled the base set, so only the stages running
     * outside it are stopped here.
     */
    override fun onCancel() {
        rectangleAnimator?.let {
            if (it.isRunning) {
                it.cancel()
            }
        }

        drawableAnimation?.let {
            if (it.isRunning) it.stop()
        }
    }

    /**
     * Only the circle slide starts here; it targets half a rectangle width left of the logo's
     * right edge, e.g. 100 + 200 - 20 = 280, and takes 15% of duration, e.g. 300 ms of 2000.
     */
    override fun buildAnimators(baseAnimatorSet: AnimatorSet) {
        val animator: ObjectAnimator =
                ObjectAnimator.ofFloat(circle, View.X, logo!!.x + logo!!.width - rectangle!!.width / 2)
        animator.duration = (duration * CIRCLE_DURATION_PERCENT).toLong()
        animator.addListener(object : BaseAnimatorListener() {
            override fun onAnimationEnd(animation: Animator) {
                if (!isCancelled) {
                    // The circle is swapped for the rectangle, which then hosts the vector
                    // drawable.
                    rectangle!!.visibility = View.VISIBLE
                    circle!!.visibility = View.INVISIBLE
                    loadSplashDrawable(baseAnimatorSet)
                }
            }
        })
        animator.start()

        rectangleAnimator = animator
    }

    private fun buildRectangleSlide(): Animator? {
        // Each leg gets half of 40% of duration, e.g. 400 ms out and 400 ms back for 2000 ms.
        val duration: Long = (duration * RECTANGLE_DURATION_PERCENT).toLong()

        val out: AnimatorSet = AnimatorSet().apply {
            val toRight: AnimatorSet = AnimatorSet()
            val toLeft: AnimatorSet = AnimatorSet();

            val toRightAnimator: ObjectAnimator = ObjectAnimator.ofFloat(rectangle, View.X, endX)
            toRight.duration = duration / 2
            toRight.playTogether(toRightAnimator);

            val toLeftAnimator: ObjectAnimator = ObjectAnimator.ofFloat(rectangle, View.X, startX)
            toLeft.duration = duration / 2
            toLeft.playTogether(toLeftAnimator)

            this.playSequentially(toRight, toLeft)
        }

        return out
    }

    private fun buildScaleOutAnimator(): Animator? {
        val duration: Long = (this.duration * LOGO_SCALE_OUT_DURATION_PERCENT).toLong()

        val logoHolderX: PropertyValuesHolder = PropertyValuesHolder.ofFloat(View.SCALE_X, 0f)
        val logoHolderY: PropertyValuesHolder = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0f)
        val logoAnimator: ObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(logo, logoHolderX, logoHolderY)
        val rectangleAnimator: ObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(rectangle, logoHolderX, logoHolderY)

        // Fades the first background from its current alpha, 0.5 after the logo stage, down to 0.
        val alphaAnimator: ObjectAnimator = ObjectAnimator.ofFloat(firstBackground, View.ALPHA, 0f)

        val out: AnimatorSet = AnimatorSet().apply {
            // notifyFinished runs whenever this set ends, cancelled or not; only hiding the logo
            // and rectangle is skipped after cancel.
            addListener(object : BaseAnimatorListener() {
                override fun onAnimationEnd(animation: Animator) {
                    if (!isCancelled) {
                        logo?.visibility = View.INVISIBLE
                        rectangle?.visibility = View.INVISIBLE
                    }

                    notifyFinished()
                }
            })

            this.duration = duration
            this.playTogether(logoAnimator, rectangleAnimator, alphaAnimator)
        }

        return out
    }

    private fun loadSplashDrawable(baseAnimatorSet: AnimatorSet) {
        // When AnimatedVectorDrawableCompat.create returns null, no later stage is chained and
        // drawableAnimation stays null.
        val rectangleDrawable: AnimatedVectorDrawableCompat? = AnimatedVectorDrawableCompat.create(container.context, R.drawable.splash_animation)?.also {
            rectangle?.setImageDrawable(it)
            // The callback is registered before start so the end of the drawable animation cannot
            // be missed.
            it.registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
                // onAnimationEnd starts the logo stage. onAnimationStart is ignored.
                override fun onAnimationEnd(drawable: Drawable) {
                    if (!isCancelled) {
                        startLogoAnimation(baseAnimatorSet)
                    }
                }

                override fun onAnimationStart(drawable: Drawable) {

                }
            })
            it.start()
        }

        drawableAnimation = rectangleDrawable
    }

    private fun startLogoAnimation(baseAnimatorSet: AnimatorSet) {
        if (logo == null) return

        val duration: Long = (duration * LOGO_DURATION_PERCENT).toLong()

        // The cast requires the logo's drawable to be a ClipDrawable, whose level runs from 0
        // (hidden) to 10000 (fully shown).
        val clipDrawable = logo!!.drawable as ClipDrawable
        val levelAnimator = ObjectAnimator.ofInt(clipDrawable, "level", 10000)
        // The reveal takes the logo's share of logo width plus half the rectangle width; with
        // stage 400 ms, logo 200 and rectangle 40 it is 400 × 200 / 220 ≈ 363 ms, and the half
        // width uses integer division.
        val clipDuration: Long = (duration * (logo!!.width / (logo!!.width + rectangle!!.width / 2).toFloat())).toLong()
        Log.d("LongSplashAnimation", "startLogoAnimation: $clipDuration")
        levelAnimator.duration = clipDuration
        levelAnimator.start()

        // The rectangle returns to startX while the background fades to half alpha, together over
        // the logo stage duration.
        val toStartAnimator: ObjectAnimator = ObjectAnimator.ofFloat(rectangle, View.X, startX)

        val fadeAnimator = ObjectAnimator.ofFloat(firstBackground, View.ALPHA, 0.5f)

        val out: AnimatorSet = AnimatorSet()
        out.duration = duration
        out.playTogether(toStartAnimator, fadeAnimator)

        // The reveal animator was started on its own above, so it runs alongside this set rather
        // than inside it.
        baseAnimatorSet.playSequentially(out, buildRectangleSlide(), buildScaleOutAnimator())
        baseAnimatorSet.start()
    }

    companion object {
        /**
         * The fixed stages use 0.15, 0.2, 0.4 and 0.2 of duration; the vector drawable's length
         * comes from its resource.
         */
        private const val CIRCLE_DURATION_PERCENT = 0.15f
        private const val LOGO_DURATION_PERCENT = 0.2f
        private const val RECTANGLE_DURATION_PERCENT = LOGO_DURATION_PERCENT * 2

        private const val LOGO_SCALE_OUT_DURATION_PERCENT = 0.2f
    }
}
