/*
 * Event for picking a camera state, carrying only the shared coaching context: coaching flag,
 * sport type, event title, main backend id and venue id.
 */
package tv.syvonex.coaching.core.analytics.preset

import tv.syvonex.coaching.core.presentation.model.SportType

class CameraStateSelected(
    isCoaching: Boolean,
    sportType: SportType,
    eventTitle: String,
    mainBackendId: String,
    venueId: String
) : CoachingEvent(isCoaching, sportType, eventTitle, mainBackendId, venueId) {
    override fun getEventName(): String = "CameraState_Selected_UI"
}
