/*
 * Event for a confirmed clip rename, carrying only the inherited clip properties.
 */
package tv.syvonex.coaching.core.analytics.clip

import tv.syvonex.coaching.core.presentation.model.PersonalClip

class ClipRenameConfirmed(clip: PersonalClip) : ClipEvent(clip) {
    override fun getEventName(): String = "ClipRename_Confirmed_UI"
}
