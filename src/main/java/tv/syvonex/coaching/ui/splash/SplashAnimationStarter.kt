/*
 * Runnable posted on the splash layout that builds the animation and its step, then stores both on
 * SplashActivity for onWindowFocusChanged.
 */
package tv.syvonex.coaching.ui.splash

import android.view.WindowManager
import android.widget.FrameLayout

internal class SplashAnimationStarter(private val layout: FrameLayout, private val activity: SplashActivity, private val factory: SplashAnimationFactory2, private val manager: WindowManager): Runnable {
    override fun run() {
        val animation: SplashAnimation = factory.createAnimation(layout, manager, SplashActivity.getExceptionLogger(activity))
        SplashActivity.setSplashAnimation(activity, animation)
        val step: SplashAnimationFactory2.SplashStep = factory.createStep(layout)
        step.action.run()
        // Stored after the step's action has run; onWindowFocusChanged uses its durationMs as the
        // start delay.
        SplashActivity.setDelayProvider(activity, step)
    }

}
