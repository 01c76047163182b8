/*
 * Screen contract for the clip list: shows stored clips and inherits the update, success and error
 * callbacks the presenter calls.
 */
package tv.syvonex.coaching.core.clipping.presenter

import tv.syvonex.coaching.core.async.DataView
import tv.syvonex.coaching.core.async.ErrorView
import tv.syvonex.coaching.core.presentation.model.EventLabel
import tv.syvonex.coaching.core.presentation.model.PersonalClip

interface ClipsView : DataView<EventLabel>, ErrorView  {
    fun showClips(clips: List<PersonalClip>)
}
