/*
 * Event for a preset being set successfully, reporting the preset name along with the coaching
 * context.
 */
package tv.syvonex.coaching.core.analytics.preset

import tv.syvonex.coaching.core.analytics.MixpanelPropertyBuilder
import tv.syvonex.coaching.core.presentation.model.SportType

class PresetSetSuccess(
    isCoaching: Boolean,
    sportType: SportType,
    eventTitle: String,
    mainBackendId: String,
    venueId: String,
    private val presetName: String
) : CoachingEvent(isCoaching, sportType, eventTitle, mainBackendId, venueId) {
    override fun addProperties(properties: MixpanelPropertyBuilder): MixpanelPropertyBuilder = super.addProperties(properties).apply {
        // Appended to the builder after the parent's five coaching keys, and the same builder is
        // returned.
        putString("PresetName", presetName)
    }

    override fun getEventName(): String = "Preset_Set_Success_SE"
}
