/*
 * Screen contract for the clip count: shows the count with its labels, or an error state.
 */
package tv.syvonex.coaching.core.clipping.presenter

import tv.syvonex.coaching.core.async.ErrorView
import tv.syvonex.coaching.core.presentation.model.EventLabel

interface ClipCountView:ErrorView {
    fun showError()
    fun showClipCount(labels: List<EventLabel>, count: Int)
}
