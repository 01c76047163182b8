/*
 * Failure event for drill creation that sends DrillEvent's shared properties, then the drill state
 * and an integer duration supplied by the caller.
 */
package tv.syvonex.coaching.core.i.drill

import tv.syvonex.coaching.core.analytics.MixpanelPropertyBuilder
import tv.syvonex.coaching.core.analytics.TimelineType
import tv.syvonex.coaching.core.presentation.model.SportType

class DrillCreateFailure(
    isCoaching: Boolean,
    sportType: SportType,
    eventName: String,
    mainBackendId: String,
    drillName: String,
    private val state: TimelineType,
    private val duration: Int
) : DrillEvent(
    isCoaching, sportType, eventName, mainBackendId, drillName
) {

    override fun getEventName(): String = "Drill_Create_Failure_SE"

    override fun addProperties(properties: MixpanelPropertyBuilder): MixpanelPropertyBuilder {
        // Base keys go in first; DrillState and DrillDuration do not clash with any key DrillEvent
        // writes.
        super.addProperties(properties)
        properties.putString("DrillState", state.value)
        // duration is an Int given at construction, not computed from timestamps as in
        // DrillCreateSuccess.
        properties.putNumber("DrillDuration", duration)
        return properties
    }

}
