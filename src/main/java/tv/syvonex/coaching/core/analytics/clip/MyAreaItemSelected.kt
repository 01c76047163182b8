/*
 * Event for selecting a clip in the personal area that adds whether it is downloaded to the clip
 * properties.
 */
package tv.syvonex.coaching.core.analytics.clip

import tv.syvonex.coaching.core.analytics.MixpanelPropertyBuilder
import tv.syvonex.coaching.core.presentation.model.PersonalClip

class MyAreaItemSelected(
    private val downloaded: Boolean, clip: PersonalClip
) : ClipEvent(clip) {
    /**
     * The parent's keys are written first, then IsDownloaded is appended to the builder that super
     * returns.
     */
    override fun addProperties(properties: MixpanelPropertyBuilder): MixpanelPropertyBuilder = super.addProperties(properties).apply {
        putBoolean("IsDownloaded", downloaded)
    }

    override fun getEventName(): String = "MyAreaItem_Selected_UI"
}
