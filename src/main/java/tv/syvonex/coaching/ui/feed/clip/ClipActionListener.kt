/*
 * Callbacks a clip card raises for its options icon and for the card itself.
 */
package tv.syvonex.coaching.ui.feed.clip

import android.view.View
import tv.syvonex.coaching.core.presentation.model.PersonalClip

interface ClipActionListener {

    fun onMoreOptionsClick(view: View, event: PersonalClip)

    fun onClipClick(clip: PersonalClip)
}
