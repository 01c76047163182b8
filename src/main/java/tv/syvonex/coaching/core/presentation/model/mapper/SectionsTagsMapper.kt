/*
 * Turns tagging-library sections and tags into SectionTagItem rows, building sections as
 * SectionItem and tags as TagItem, and gives each a sortTime. Null ids and event ids become empty
 * strings.
 */
package tv.syvonex.coaching.core.presentation.model.mapper

import com.syvonex.tagging.model.Section
import com.syvonex.tagging.model.Tag

import tv.syvonex.coaching.core.presentation.model.SectionItem
import tv.syvonex.coaching.core.presentation.model.SectionTagItem
import tv.syvonex.coaching.core.presentation.model.TagItem

object SectionsTagsMapper {

  private fun mapSectionToModel(sectionObject: Section): SectionTagItem {
    return SectionItem().apply {
      id = sectionObject.id.orEmpty()
      eventId = sectionObject.eventId.orEmpty()
      title = sectionObject.title
      // A section sorts by its start time.
      sortTime = sectionObject.startTime
      startTime = sectionObject.startTime
      startUnixTimestamp = sectionObject.startUnixTimestamp
      endUnixTimestamp = sectionObject.endUnixTimestamp
      endTime = sectionObject.endTime
      createdAt = sectionObject.createdAt
      status = sectionObject.status
    }
  }

  private fun mapTagToModel(tagObject: Tag): SectionTagItem {
    return TagItem().apply {
      id = tagObject.id.orEmpty()
      eventId = tagObject.eventId.orEmpty()
      // A tag with both offsets at 0 sorts by its point time, otherwise by its left offset: left
      // 0, right 0 and time 5000 give 5000, while left 2000 and right 7000 give 2000.
      sortTime = if (tagObject.leftTimeOffset == 0L && tagObject.rightTimeOffset == 0L) {
        tagObject.time
      } else {
        tagObject.leftTimeOffset
      }
      time = tagObject.time
      startTime = tagObject.leftTimeOffset
      endTime = tagObject.rightTimeOffset
      tagType = tagObject.type
      unixTimestamp = tagObject.unixTimestamp
      createdAt = tagObject.createdAt
      status = tagObject.status
      playerNumberMetadata = tagObject.metadata?.playerNumber?.number
    }
  }

  fun mapSectionList(sectionObjectList: List<Section>): List<SectionTagItem> {
    // The result keeps the input order.
    return sectionObjectList.map { mapSectionToModel(it) }.toMutableList()
  }

  fun mapTagList(sectionObjectList: List<Tag>): List<SectionTagItem> {
    return sectionObjectList.map { mapTagToModel(it) }.toMutableList()
  }
}
