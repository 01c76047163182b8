/*
 * Turns tag list replies into domain Tag objects in the same way. toTags maps each result item
 * with toTag, keeps the non-null ones and takes the total from the reply, using 0 when data or
 * total is missing.
 */
package app.tagging

import api.response.Tag2
import api.response.TagListResponse
import com.syvonex.tagging.model.PlayerNumberTagMetadata
import com.syvonex.tagging.model.SyncStatus
import com.syvonex.tagging.model.Tag
import com.syvonex.tagging.model.TagList
import com.syvonex.tagging.model.TagType

object TagMapper {
    @JvmStatic
    fun toTag(item: Tag2): Tag? {
        var tag: Tag? = null
        try {
            // tagId, targetId and both offsets are required: a null one throws from !!, the error
            // is logged and null is returned. timeTS is scaled by 1000, so 12 becomes 12000.
            // Metadata gets a PlayerNumberTagMetadata only when a player number is present.
            tag = Tag(
                item.tagId!!, // tagId
                item.targetId!!, // eventId
                TagType.fromString(item.type), // type
                item.timePTS, // time
                item.leftOffset!!, // leftTimeOffset
                item.rightOffset!!, // rightTimeOffset
                item.timeTS?.let { t -> (t * 1000L).toLong() }, // unixTimestamp
                item.createdAt, // createdAt
                SyncStatus.parse(item.status), // status
                Tag.Metadata(item.metadata?.number?.let { number -> PlayerNumberTagMetadata(number) }) // metadata
            )
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return tag
    }

    @JvmStatic
    fun toTags(response: TagListResponse?): TagList {
        val tags: MutableList<Tag> = ArrayList()
        val data = response?.data
        val result = data?.result
        if (null != result) {
            for (item in result) {
                toTag(item)?.let { tag -> tags.add(tag) }
            }
        }
        val total = data?.total ?: 0
        return TagList(tags, total)
    }
}
