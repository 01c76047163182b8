/*
 * Plays a staged splash sequence in which each stage starts the next from its end callback. First
 * a circle slides beside the logo. Then the rectangle shows an animated vector drawable. When that
 * ends, the logo is revealed while the rectangle slides away, and finally both shrink to nothing.
 * Every callback checks isCancelled, so a cancel stops the chain at the current stage. The circle
 * animator and the drawable are kept in fields so isAnimating and onCancel can reach them, while
 * the last two stages run on the shared AnimatorSet.
 */
package tv.syvonex.coaching.ui.splash

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import tv.syvonex.coaching.R
import tv.syvonex.coaching.core.util.ErrorReporter

class LogoSplashAnimation(
    layout: FrameLayout,
    windowManager: WindowManager,
    duration: Int,
    errorReporter: ErrorReporter
) : SplashAnimation(layout, windowManager, duration, errorReporter) {

    private var circleAnimator: ObjectAnimator? = null

    private var splashDrawable: AnimatedVectorDrawableCompat? = null

    private fun startSplashDrawable(animatorPlayer: AnimatorSet) {
        // create returns null if the drawable cannot be inflated, in which case apply is skipped
        // and no later stage starts.
        splashDrawable = AnimatedVectorDrawableCompat.create(container.context, R.drawable.splash_animation)
            ?.apply {
                rectangle?.setImageDrawable(this)
                registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
                    override fun onAnimationEnd(drawable: Drawable?) {
                        if (!isCancelled) {
                            animateLogoReveal(animatorPlayer)
                        }
                    }

                    override fun onAnimationStart(drawable: Drawable?) {
                    }
                })
                start()
            }
    }

    private fun animateLogoReveal(animatorPlayer: AnimatorSet) {
        // The reveal phase gets 40% of the total, e.g. 2000 ms gives 800 ms.
        val revealDuration = (duration * 0.4f).toLong()
        val logoDrawable = logo!!.drawable as ClipDrawable
        @Suppress("ObjectAnimatorBinding")
        val revealAnimator = ObjectAnimator.ofInt(logoDrawable, "level", 10000).apply {
            // The clip reveal (level 10000 is a fully shown ClipDrawable) is shortened by
            // logoWidth / (logoWidth + rectangleWidth / 2), e.g. 300 and 200 px give 800 * 300 /
            // 400 = 600 ms. The rectangle width is halved with integer division.
            setDuration((revealDuration.toFloat() * (logo!!.width.toFloat() / (logo!!.width + rectangle!!.width / 2))).toLong())
            start()
        }

        // Moves the rectangle left by the logo width plus its own width, sliding it past the
        // logo's left side.
        val translationX = -(logo!!.width + rectangle!!.width).toFloat()
        val slideAnimator = ObjectAnimator.ofFloat(rectangle, View.TRANSLATION_X, translationX).apply {
            setDuration(revealDuration)
        }

        // The reveal animator runs on its own, while the slide and then the scale-out run in order
        // on the shared set.
        animatorPlayer.playSequentially(slideAnimator, createScaleOutAnimator())
        animatorPlayer.start()
    }

    override fun buildAnimators(animatorPlayer: AnimatorSet) {
        val duration = (duration * 0.2f).toLong()
        // The circle moves for 20% of the total and stops at the logo's right edge minus half the
        // rectangle width.
        @Suppress("ObjectAnimatorBinding")
        val circleAnimator = ObjectAnimator.ofFloat(
            circle,
            View.X,
            logo!!.x + logo!!.width - rectangle!!.width / 2
        ).apply {
            setDuration(duration)
            addListener(object : BaseAnimatorListener() {

                override fun onAnimationEnd(animation: Animator) {
                    if (!isCancelled) {
                        // Swaps the circle for the rectangle before the vector drawable starts on
                        // it.
                        rectangle?.visibility = View.VISIBLE
                        circle?.visibility = View.INVISIBLE
                        startSplashDrawable(animatorPlayer)
                    }
                }
            })
            start()
        }
        this.circleAnimator = circleAnimator
    }

    override fun isAnimating(): Boolean {
        // Counts the shared set, the circle move and the vector drawable, but not the local reveal
        // animator.
        return (super.isAnimating() || circleAnimator?.isRunning == true) || splashDrawable?.isRunning == true
    }

    override fun onCancel() {
        super.onCancel()
        // Only the stages still running are stopped; the isCancelled checks keep later stages from
        // starting.
        circleAnimator?.run { if (isRunning) cancel() }
        splashDrawable?.run { if (isRunning) stop() }
    }

    private fun createScaleOutAnimator(): Animator {
        val duration = (duration * 0.4f).toLong()
        val scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 0f)
        val scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0f)
        // Both views share the same value holders, and the set's duration overrides that of each
        // child.
        val logoAnimator = ObjectAnimator.ofPropertyValuesHolder(logo, scaleX, scaleY)
        val rectangleAnimator = ObjectAnimator.ofPropertyValuesHolder(rectangle, scaleX, scaleY)
        return AnimatorSet().apply {
            addListener(object : BaseAnimatorListener() {

                override fun onAnimationEnd(animation: Animator) {
                    if (!isCancelled) {
                        logo?.visibility = View.INVISIBLE
                        rectangle?.visibility = View.INVISIBLE
                        // Signals completion only when the sequence finished without a cancel.
                        notifyFinished()
                    }
                }
            })
            setDuration(duration)
            playTogether(logoAnimator, rectangleAnimator)
        }
    }
}
