/*
 * Lifecycle states shared by options and CompositeNavigation; the composite treats FAILED and
 * FINISHED both as done.
 */
package tv.syvonex.coaching.presentation.navigation

enum class Status {
    FINISHED,
    FAILED,
    IDLE,
    IN_PROGRESS
}
