/*
 * Sealed base for preset and camera analytics events that writes the shared coaching context.
 * Because it is sealed, every subclass must be declared in this package and module.
 */
package tv.syvonex.coaching.core.analytics.preset

import tv.syvonex.coaching.core.analytics.MixpanelPropertyBuilder
import tv.syvonex.coaching.core.analytics.TrackedEvent
import tv.syvonex.coaching.core.presentation.model.SportType

sealed class CoachingEvent(
    private val isCoaching: Boolean,
    private val sportType: SportType,
    private val eventTitle: String,
    private val mainBackendId: String,
    private val venueId: String
) : TrackedEvent() {
    override fun addProperties(properties: MixpanelPropertyBuilder): MixpanelPropertyBuilder = properties.apply {
        putBoolean("IsCoaching", isCoaching)
        putString("SportType", sportType.name)
        // The event title is stored under the key EventName, which is separate from the value each
        // subclass returns from getEventName.
        putString("EventName", eventTitle)
        putString("MainBackendId", mainBackendId)
        putString("VenueID", venueId)
    }
}
