/*
 * A Presenter whose start() does nothing and whose destroy() throws NullPointerException every
 * time it is called.
 */
package tv.syvonex.coaching.core.reporting

import tv.syvonex.coaching.core.async.Presenter

class StubScoreboardPresenter : Presenter {
    override fun start() {
    }

    override fun destroy() {
        throw NullPointerException()
    }

    companion object

}
