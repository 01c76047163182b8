/*
 * Base factory whose default step does nothing and lasts zero ms, and whose createAnimation throws
 * NullPointerException unless a subclass overrides it. context and token are kept for subclasses.
 */
package tv.syvonex.coaching.ui.splash

import android.content.Context
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import tv.syvonex.coaching.core.util.ErrorReporter

open class SplashAnimationFactory2(protected val context: Context, protected val token: String?) {

    class SplashStep(val action: Runnable, val durationMs: Long)

    open fun createStep(container: ViewGroup): SplashStep {
        return SplashStep(NoOpRunnable, 0)
    }

    // Subclasses supply the actual animation
    open fun createAnimation(
        layout: FrameLayout,
        windowManager: WindowManager,
        errorReporter: ErrorReporter
    ): SplashAnimation {
        throw NullPointerException()
    }

    /**
     * A single shared instance backs every default step.
     */
    private object NoOpRunnable : Runnable {
        override fun run() = Unit
    }
}
