/*
 * Drill stop event that adds the drill state and an optional Timestamp to DrillEvent's shared
 * properties. It has the same shape as DrillStartClicked and differs only in its event name.
 */
package tv.syvonex.coaching.core.i.drill

import tv.syvonex.coaching.core.analytics.MixpanelPropertyBuilder
import tv.syvonex.coaching.core.analytics.TimelineType
import tv.syvonex.coaching.core.presentation.model.SportType

class DrillStopClicked(
    isCoaching: Boolean,
    sportType: SportType,
    eventName: String,
    mainBackendId: String,
    drillName: String,
    private val state: TimelineType,
    private val timestamp: Long?
) : DrillEvent(
    isCoaching,
    sportType,
    eventName,
    mainBackendId,
    drillName
) {

    override fun getEventName(): String {
        return "Drill_Stop_Button_Clicked_UI"
    }

    override fun addProperties(properties: MixpanelPropertyBuilder): MixpanelPropertyBuilder {
        // Base keys are written first; dropping this call would leave only DrillState and
        // Timestamp.
        super.addProperties(properties)
        // state.value is sent, not the TimelineType itself, matching the other drill events that
        // report DrillState.
        properties.putString("DrillState", state.value)
        // timestamp may be null and is passed to putNumber unchanged, so the builder decides what null
        // sends.
        properties.putNumber("Timestamp", timestamp)
        return properties
    }

}
