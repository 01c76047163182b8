/*
 * Event for pressing the button that sets a preset, reporting the preset name with the coaching
 * context.
 */
package tv.syvonex.coaching.core.analytics.preset

import tv.syvonex.coaching.core.analytics.MixpanelPropertyBuilder
import tv.syvonex.coaching.core.presentation.model.SportType

class PresetSetButtonClicked(
    isCoaching: Boolean,
    sportType: SportType,
    eventTitle: String,
    mainBackendId: String,
    venueId: String,
    private val presetName: String
) : CoachingEvent(isCoaching, sportType, eventTitle, mainBackendId, venueId) {
    override fun addProperties(properties: MixpanelPropertyBuilder): MixpanelPropertyBuilder = super.addProperties(properties).apply {
        // PresetName is added last, after CoachingEvent has filled in the five shared keys.
        putString("PresetName", presetName)
    }

    override fun getEventName(): String = "Preset_Set_Button_Clicked_UI"
}
