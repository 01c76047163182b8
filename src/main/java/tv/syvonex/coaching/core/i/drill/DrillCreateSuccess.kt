/*
 * Success event for drill creation built from a tagging Section. The section title becomes the
 * drill name, and addProperties adds the state, the Unix timestamps, a sync flag, times and a
 * duration taken from that same section.
 */
package tv.syvonex.coaching.core.i.drill

import com.syvonex.tagging.model.Section
import com.syvonex.tagging.model.SyncStatus
import tv.syvonex.coaching.core.analytics.MixpanelPropertyBuilder
import tv.syvonex.coaching.core.analytics.TimelineType
import tv.syvonex.coaching.core.presentation.model.SportType

class DrillCreateSuccess(
    isCoaching: Boolean,
    sportType: SportType,
    eventName: String,
    mainBackendId: String,
    private val section: Section,
    private val state: TimelineType
) : DrillEvent(
    isCoaching, sportType, eventName, mainBackendId, section.title
) {

    override fun getEventName(): String = "Drill_Create_Success_SE"

    override fun addProperties(properties: MixpanelPropertyBuilder): MixpanelPropertyBuilder {
        super.addProperties(properties)
        properties.putString("DrillState", state.value)
        properties.putNumber("DrillStartTimestamp", section.startUnixTimestamp)
        properties.putNumber("DrillEndTimestamp", section.endUnixTimestamp)
        // IsSynced is true only when the section status equals SyncStatus.SYNC; every other status
        // sends false.
        properties.putBoolean("IsSynced", section.status == SyncStatus.SYNC)
        // Start and end times are sent only for synced sections, so an unsynced section reports
        // its Unix timestamps without them.
        if (section.status == SyncStatus.SYNC) {
            properties.putNumber("DrillStartTime", section.startTime)
            properties.putNumber("DrillEndTime", section.endTime)
        }
        // Duration does not depend on sync status: startTime 1000 and endTime 4000 give 3000, and
        // the key is left out if either time is null.
        if (section.startTime != null && section.endTime != null) {
            properties.putNumber("DrillDuration", section.endTime!! - section.startTime!!)
        }
        return properties
    }

}
