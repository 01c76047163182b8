/*
 * Event for a failed preset fetch that reports only the shared coaching context, since it has no
 * preset name.
 */
package tv.syvonex.coaching.core.analytics.preset

import tv.syvonex.coaching.core.presentation.model.SportType

class PresetGetFailure(
    isCoaching: Boolean,
    sportType: SportType,
    eventTitle: String,
    mainBackendId: String,
    venueId: String
) : CoachingEvent(isCoaching, sportType, eventTitle, mainBackendId, venueId) {
    override fun getEventName(): String = "Preset_Get_Failure_SE"
}
