/*
 * Callback receiving the TagType of the tag button the user taps.
 */
package tv.syvonex.coaching.ui.controller.views

import com.syvonex.tagging.model.TagType

interface TagSelectionListener {
    fun onTagSelected(tagType: TagType)
}
