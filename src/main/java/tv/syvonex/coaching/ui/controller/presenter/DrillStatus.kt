/*
 * Lists the three drill phases, with one boolean check per phase.
 */
package tv.syvonex.coaching.ui.controller.presenter

enum class DrillStatus {
    STARTED, STOPPED, IN_PROGRESS;

    val isInProgress
        get() = this == IN_PROGRESS

    val isStarted
        get() = this == STARTED

    val isStopped
        get() = this == STOPPED
}
