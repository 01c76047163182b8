/*
 * Event for pressing OK in the clip editor: adds the clip name and a changed-name flag to the
 * inherited length, type and content id.
 */
package tv.syvonex.coaching.core.analytics.clip

import tv.syvonex.coaching.core.analytics.MixpanelPropertyBuilder

class EditClipOkClicked(
    private val clipName: String,
    private val nameChanged: Boolean,
    clipLength: Int,
    clipType: String,
    contentId: String
) : ClipLengthEvent(clipLength, clipType, contentId) {
    override fun addProperties(properties: MixpanelPropertyBuilder): MixpanelPropertyBuilder {
        properties.putString("ClipName", clipName)
        // This is the only key here stored with putBoolean; the length reaches the builder as a
        // string.
        properties.putBoolean("NameChanged", nameChanged)
        super.addProperties(properties)
        return properties
    }

    override fun getEventName(): String = "EditClipOK_Clicked_UI"
}
