/*
 * Two-call lifecycle in which start begins a presenter's work and destroy ends it.
 */
package tv.syvonex.coaching.core.async

interface Presenter {
    fun start()
    fun destroy()
}
