/*
 * Adds one tag's time, tag type, Unix timestamp and player number to the shared section item
 * fields.
 */
package tv.syvonex.coaching.core.presentation.model

import com.syvonex.tagging.model.TagType

class TagItem : SectionTagItem() {
    var time: Long? = null
    var tagType: TagType? = null
    var unixTimestamp: Long? = null
    var playerNumberMetadata: Int? = null
}
