/*
 * Drill event that differs from the others only by passing isMasked true, so the builder receives
 * the drill name with masking requested.
 */
package tv.syvonex.coaching.core.i.drill

import tv.syvonex.coaching.core.presentation.model.SportType

class DrillSelectorClicked(
    isCoaching: Boolean,
    sportType: SportType,
    eventName: String,
    mainBackendId: String,
    drillName: String
) : DrillEvent(isCoaching, sportType, eventName, mainBackendId, drillName, true) {
    override fun getEventName(): String {
        return "Drill_Selector_Clicked_UI"
    }
}
