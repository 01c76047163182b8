/*
 * Tracks a timestamp per event label and whether that stamp is older than a timeout.
 */
package tv.syvonex.coaching.core.enums

import tv.syvonex.coaching.core.presentation.model.EventLabel

interface TimeoutHelper {
    fun resetAll(types: List<EventLabel>)

    fun isTimeout(type: EventLabel): Boolean

    fun getTime(type: EventLabel): Long

    fun reset(type: EventLabel)

    fun setTime(type: EventLabel)
}
