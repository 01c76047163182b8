/*
 * Analytics event for a confirmed clip deletion that records which screen it happened on.
 */
package tv.syvonex.coaching.core.analytics.clip

import tv.syvonex.coaching.core.analytics.ClipEntryPoint
import tv.syvonex.coaching.core.analytics.MixpanelPropertyBuilder
import tv.syvonex.coaching.core.presentation.model.PersonalClip

class ClipDeleteConfirmed(clip: PersonalClip, private val screen: ClipEntryPoint) : ClipEvent(clip) {
    override fun addProperties(properties: MixpanelPropertyBuilder): MixpanelPropertyBuilder {
        // Screen goes in first, then the parent adds ClipType, ContentId and ClipName to the same
        // builder, which is returned.
        properties.putString("Screen", screen.value)
        super.addProperties(properties)
        return properties
    }

    override fun getEventName(): String = "ClipDelete_Confirmed_UI"
}
