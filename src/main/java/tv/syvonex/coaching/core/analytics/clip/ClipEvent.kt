/*
 * Base for clip analytics events: reports a clip's type, content id and name, while each subclass
 * supplies the event name and may add its own keys.
 */
package tv.syvonex.coaching.core.analytics.clip

import tv.syvonex.coaching.core.analytics.ClipType
import tv.syvonex.coaching.core.analytics.MixpanelHelper
import tv.syvonex.coaching.core.analytics.MixpanelPropertyBuilder
import tv.syvonex.coaching.core.analytics.TrackedEvent
import tv.syvonex.coaching.core.presentation.model.PersonalClip

abstract class ClipEvent(
    private val clipType: ClipType?,
    private val contentId: String?,
    private val clipName: String
) : TrackedEvent() {
    /**
     * Works out the clip type from the clip's event label through MixpanelHelper; the result may
     * be null.
     */
    constructor(clip: PersonalClip) : this(
        MixpanelHelper.clipTypeFor(clip.eventLabel),
        contentId = clip.clipId,
        clipName = clip.name
    )

    override fun addProperties(properties: MixpanelPropertyBuilder): MixpanelPropertyBuilder = properties.apply {
        // When no clip type was found, clipType?.value is null and that null is passed to
        // putString unchanged.
        putString("ClipType", clipType?.value)
        putString("ContentId", contentId)
        putString("ClipName", clipName)
    }
}
