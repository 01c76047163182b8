/*
 * Base for clip editing events that reports the clip type, content id and length; subclasses
 * supply the event name.
 */
package tv.syvonex.coaching.core.analytics.clip

import tv.syvonex.coaching.core.analytics.MixpanelPropertyBuilder
import tv.syvonex.coaching.core.analytics.TrackedEvent

abstract class ClipLengthEvent(
    private val clipLength: Int,
    private val clipType: String,
    private val contentId: String
) : TrackedEvent() {

    override fun addProperties(properties: MixpanelPropertyBuilder): MixpanelPropertyBuilder = properties.apply {
        putString("ClipType", clipType)
        putString("ContentId", contentId)
        // The length is sent as text, so a length of 30 is stored as "30".
        putString("ClipLength", clipLength.toString())
    }
}
