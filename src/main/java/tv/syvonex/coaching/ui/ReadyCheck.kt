/*
 * Single query by which an implementing object reports whether it is ready.
 */
package tv.syvonex.coaching.ui

interface ReadyCheck {
    fun isReady(): Boolean
}
