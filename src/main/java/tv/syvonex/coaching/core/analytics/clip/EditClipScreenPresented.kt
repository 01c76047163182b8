/*
 * Event for the clip editor appearing, carrying only the inherited length, type and content id.
 */
package tv.syvonex.coaching.core.analytics.clip

class EditClipScreenPresented(
    clipLength: Int,
    clipType: String,
    contentId: String
) : ClipLengthEvent(clipLength, clipType, contentId) {
    override fun getEventName(): String = "EditClipScreen_Presented_SE"
}
