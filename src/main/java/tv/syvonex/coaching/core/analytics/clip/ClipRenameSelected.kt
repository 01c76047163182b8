/*
 * Event for choosing to rename a clip, carrying only the inherited clip properties.
 */
package tv.syvonex.coaching.core.analytics.clip

import tv.syvonex.coaching.core.presentation.model.PersonalClip

class ClipRenameSelected(clip: PersonalClip) : ClipEvent(clip) {
    override fun getEventName(): String = "ClipRename_Selected_UI"
}
