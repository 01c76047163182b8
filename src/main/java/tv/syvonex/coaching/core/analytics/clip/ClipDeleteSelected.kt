/*
 * Analytics event for choosing to delete a clip, before confirmation, tagged with the screen it
 * came from.
 */
package tv.syvonex.coaching.core.analytics.clip

import tv.syvonex.coaching.core.analytics.ClipEntryPoint
import tv.syvonex.coaching.core.analytics.MixpanelPropertyBuilder
import tv.syvonex.coaching.core.presentation.model.PersonalClip

class ClipDeleteSelected(clip: PersonalClip, private val screen: ClipEntryPoint) : ClipEvent(clip) {
    override fun addProperties(properties: MixpanelPropertyBuilder): MixpanelPropertyBuilder {
        // The screen key is written before the inherited clip keys, and the same builder is
        // returned.
        properties.putString("Screen", screen.value)
        super.addProperties(properties)
        return properties
    }

    override fun getEventName(): String = "ClipDelete_Selected_UI"
}
