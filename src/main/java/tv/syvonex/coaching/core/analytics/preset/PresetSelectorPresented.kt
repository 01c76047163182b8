/*
 * Event for the preset selector appearing that records the preset name alongside the shared
 * coaching context.
 */
package tv.syvonex.coaching.core.analytics.preset

import tv.syvonex.coaching.core.analytics.MixpanelPropertyBuilder
import tv.syvonex.coaching.core.presentation.model.SportType

class PresetSelectorPresented(
    isCoaching: Boolean,
    sportType: SportType,
    eventTitle: String,
    mainBackendId: String,
    venueId: String,
    private val presetName: String,
) : CoachingEvent(isCoaching, sportType, eventTitle, mainBackendId, venueId) {
    override fun addProperties(properties: MixpanelPropertyBuilder): MixpanelPropertyBuilder = super.addProperties(properties).apply {
        // Appended after the inherited keys on the builder that super returns, in the same way as
        // the other preset events.
        putString("PresetName", presetName)
    }

    override fun getEventName(): String = "Preset_Selector_Presented_SE"
}
