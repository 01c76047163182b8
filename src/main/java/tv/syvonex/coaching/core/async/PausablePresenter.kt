/*
 * Extends Presenter with pause and resume hooks alongside start and destroy.
 */
package tv.syvonex.coaching.core.async

interface PausablePresenter : Presenter {
    fun pause()

    fun resume()
}
