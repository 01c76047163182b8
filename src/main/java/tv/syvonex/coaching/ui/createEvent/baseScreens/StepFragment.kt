package tv.syvonex.coaching.ui.createEvent.baseScreens

import android.content.Context

/**
 * Contract for create-event step screens. It holds the argument key for the step index and the -1
 * sentinel meaning no selection.
 */
interface StepFragment {
    companion object {
        const val ARG_CURRENT_STEP = "argument_current_step"
        const val NO_SELECTED = -1
    }
    fun updateStep(context: Context)

    fun isStepActive(step: Int): Boolean
}
