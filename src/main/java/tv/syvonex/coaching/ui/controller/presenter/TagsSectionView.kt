/*
 * Screen callbacks for the tag section, which toggle the game buttons and report created tags or
 * failures.
 */
package tv.syvonex.coaching.ui.controller.presenter

import com.syvonex.core.model.Failure
import com.syvonex.tagging.model.Tag

interface TagsSectionView {
    fun setStartGameTagEnabled(b: Boolean)
    fun setEndGameTagEnabled(b: Boolean)
    fun onTagAdded(tag : Tag)
    fun onFailure(failure : Failure?)
}
