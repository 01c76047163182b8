/*
 * Export event with no extra properties, sending DrillExportEvent's four shared fields under
 * Drill_Export_Button_Clicked_UI.
 */
package tv.syvonex.coaching.core.i.drill

import tv.syvonex.coaching.core.presentation.model.SportType

class DrillExportClicked(
    isCoaching: Boolean,
    sportType: SportType,
    eventName: String,
    mainBackendId: String,
) : DrillExportEvent(isCoaching, sportType, eventName, mainBackendId) {

    override fun getEventName(): String = "Drill_Export_Button_Clicked_UI"

}
