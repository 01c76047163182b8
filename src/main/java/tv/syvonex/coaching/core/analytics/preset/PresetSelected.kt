/*
 * Event for choosing a preset that adds the preset name to the shared coaching properties.
 */
package tv.syvonex.coaching.core.analytics.preset

import tv.syvonex.coaching.core.analytics.MixpanelPropertyBuilder
import tv.syvonex.coaching.core.presentation.model.SportType

class PresetSelected(
    isCoaching: Boolean,
    sportType: SportType,
    eventTitle: String,
    mainBackendId: String,
    venueId: String,
    private val presetName: String
) : CoachingEvent(isCoaching, sportType, eventTitle, mainBackendId, venueId) {
    override fun addProperties(properties: MixpanelPropertyBuilder): MixpanelPropertyBuilder = super.addProperties(properties).apply {
        // super writes the coaching context first and returns the same builder, and PresetName is
        // appended to it.
        putString("PresetName", presetName)
    }

    override fun getEventName(): String = "Preset_Selected_UI"
}
