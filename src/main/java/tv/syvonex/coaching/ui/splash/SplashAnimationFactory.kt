/*
 * Creates the splash animation variant for the inherited context and token: no token or an empty
 * one gives LongSplashAnimation, any other token gives LogoSplashAnimation.
 */
package tv.syvonex.coaching.ui.splash

import android.content.Context
import android.view.WindowManager
import android.widget.FrameLayout

import tv.syvonex.coaching.R
import tv.syvonex.coaching.core.util.ErrorReporter

class SplashAnimationFactory(
        context: Context,
        token: String?
) : SplashAnimationFactory2(context, token) {

    init {
        context.getSharedPreferences(ANIMATION_PREF_NAME, Context.MODE_PRIVATE)
    }

    override fun createAnimation(
            layout: FrameLayout,
            manager: WindowManager,
            errorReporter: ErrorReporter
    ): SplashAnimation {
        // Each branch reads its duration from its own integer resource, long for the full splash
        // and short for the logo variant.
        val animation: SplashAnimation =
            if (token.isNullOrEmpty()) {
                val duration: Int =
                    context.resources.getInteger(R.integer.splash_animation_long_duration)

                LongSplashAnimation(layout, manager, duration, errorReporter)
            } else {
                val duration: Int =
                    context.resources.getInteger(R.integer.splash_animation_short_duration)
                LogoSplashAnimation(layout, manager, duration, errorReporter)
            }

        return animation
    }

    companion object {
        private val ANIMATION_PREF_NAME = "animation"
    }
}
