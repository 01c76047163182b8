package tv.syvonex.coaching.core.ui

import tv.syvonex.coaching.core.async.ErrorView

/**
 * A screen that shows errors but runs no request of its own, so the end of a request needs no
 * handling.
 */
interface BaseView : ErrorView {
    override fun onComplete2() {}
}
