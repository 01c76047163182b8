/*
 * Drill event with no properties of its own; it reports only DrillEvent's shared fields under the
 * fixed name Drill_Changed_SE.
 */
package tv.syvonex.coaching.core.i.drill

import tv.syvonex.coaching.core.presentation.model.SportType

class DrillChanged(
    isCoaching: Boolean,
    sportType: SportType,
    eventName: String,
    mainBackendId: String,
    drillName: String
) : DrillEvent(isCoaching, sportType, eventName, mainBackendId, drillName) {

    override fun getEventName(): String {
        return "Drill_Changed_SE"
    }

}
