/*
 * Declares the presenter operations for refreshing every event label, refreshing one label, and
 * loading one label's next page.
 */
package tv.syvonex.coaching.core.events.list

import tv.syvonex.coaching.core.async.PausablePresenter
import tv.syvonex.coaching.core.presentation.model.EventLabel

interface EventsContract : PausablePresenter {
    fun refreshAll()
    fun loadMore(label: EventLabel)
    fun refresh(label: EventLabel)
}
