/*
 * Drill event with no extra properties, sent under the fixed name Drill_Delete_Button_Clicked_UI
 * with DrillEvent's shared fields.
 */
package tv.syvonex.coaching.core.i.drill

import tv.syvonex.coaching.core.presentation.model.SportType

class DrillDeleteClicked(
    isCoaching: Boolean,
    sportType: SportType,
    eventName: String,
    mainBackendId: String,
    drillName: String
) : DrillEvent(isCoaching, sportType, eventName, mainBackendId, drillName) {

    override fun getEventName(): String {
        return "Drill_Delete_Button_Clicked_UI"
    }
}
