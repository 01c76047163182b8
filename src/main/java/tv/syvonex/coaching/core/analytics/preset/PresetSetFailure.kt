/*
 * Event for a failed attempt to set a preset, reporting which preset failed along with the
 * coaching context.
 */
package tv.syvonex.coaching.core.analytics.preset

import tv.syvonex.coaching.core.analytics.MixpanelPropertyBuilder
import tv.syvonex.coaching.core.presentation.model.SportType

class PresetSetFailure(
    isCoaching: Boolean,
    sportType: SportType,
    eventTitle: String,
    mainBackendId: String,
    venueId: String,
    private val presetName: String
) : CoachingEvent(isCoaching, sportType, eventTitle, mainBackendId, venueId) {
    override fun addProperties(properties: MixpanelPropertyBuilder): MixpanelPropertyBuilder = super.addProperties(properties).apply {
        // The shared context is written first, then the preset name is added to the same builder.
        putString("PresetName", presetName)
    }

    override fun getEventName(): String = "Preset_Set_Failure_SE"
}
