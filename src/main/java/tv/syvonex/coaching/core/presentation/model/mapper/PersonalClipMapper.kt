/*
 * Converts personal clips between several forms: the clipping library's EventClip, server
 * ClipEntity and shared-clip responses, the stored ClipModel and the presentation PersonalClip. It
 * also maps event-label strings to EventLabel and back. ClipModel keeps the label and status as
 * strings, while PersonalClip holds them as EventLabel and CutClipStatus, so conversions toward
 * storage write .value and conversions back parse with fromString. Fields read with !! must be
 * present, or the call throws NullPointerException.
 */
package tv.syvonex.coaching.core.presentation.model.mapper

import com.syvonex.clipping.model.EventClip

import tv.syvonex.coaching.core.api.model.events.ClipEntity
import tv.syvonex.coaching.core.api.model.share.GetSharedClipEntity
import tv.syvonex.coaching.core.entity.ClipModel
import tv.syvonex.coaching.core.presentation.model.CutClipStatus
import tv.syvonex.coaching.core.presentation.model.Event
import tv.syvonex.coaching.core.presentation.model.EventLabel
import tv.syvonex.coaching.core.presentation.model.PersonalClip

object PersonalClipMapper {

  fun getEventLabelForType(type: String?): EventLabel {
    // Only "clip" and "my_clip" are recognised; any other string, and null, give UNDEFINED.
    return when (type) {
      "clip" -> EventLabel.REMOTE_CLIPS
      "my_clip" -> EventLabel.MY_CLIPS
      else -> EventLabel.UNDEFINED
    }
  }

  /**
   * Returns map an offline event list
   */
  fun mapEventClipList(inputList: List<EventClip>): List<ClipModel> {
    return inputList.map { mapEventClipToModel(it) }
  }

  fun mapEventClipToModel(eventClip: EventClip): ClipModel {
    val clipOfflineModel = ClipModel()
    clipOfflineModel.clipId = eventClip.title
    clipOfflineModel.uniqueId = eventClip.eventId
    clipOfflineModel.name = eventClip.url
    clipOfflineModel.version = 3
    // EventClip copies are always labelled as remote clips, with version 3 and stream "hd", and
    // missing start or end times become 0.
    clipOfflineModel.eventLabel = getEventLabelForType("clip").value
    clipOfflineModel.endOffset = eventClip.endTime ?: 0
    clipOfflineModel.startOffset = eventClip.startTime ?: 0
    // The EventClip's fileName, imageUrl and description fill the hd url, thumbnail and mp4 url;
    // mapEventToPersonalClip uses the same assignments, so a change to one needs the same change
    // in the other.
    clipOfflineModel.hdUrl = eventClip.fileName
    clipOfflineModel.thumbnailPath = eventClip.imageUrl
    clipOfflineModel.hdMp4Url = eventClip.description
    clipOfflineModel.createdAt = eventClip.date
    clipOfflineModel.status = eventClip.status.toString()
    clipOfflineModel.streamName = "hd"
    return clipOfflineModel
  }

  /**
   * Returns map an offline event
   */
  fun mapEventToPersonalClip(eventClip: EventClip): PersonalClip {
    val clipOfflineModel = PersonalClip()
    clipOfflineModel.clipId = eventClip.title
    clipOfflineModel.uniqueId = eventClip.eventId
    clipOfflineModel.name = eventClip.url
    clipOfflineModel.version = 3
    clipOfflineModel.eventLabel = getEventLabelForType("clip")
    clipOfflineModel.endOffset = eventClip.endTime ?: 0
    clipOfflineModel.startOffset = eventClip.startTime ?: 0
    clipOfflineModel.hdUrl = eventClip.fileName
    clipOfflineModel.thumbnailPath = eventClip.imageUrl
    clipOfflineModel.hdMp4Url = eventClip.description
    clipOfflineModel.createdAt = eventClip.date
    // The status goes through its string form so it can be parsed into CutClipStatus.
    clipOfflineModel.status = CutClipStatus.fromString(eventClip.status.toString())
    clipOfflineModel.streamName = "hd"
    return clipOfflineModel
  }

  fun serverValue(value: EventLabel): String? {
    // Only REMOTE_CLIPS has a server form; every other label throws IllegalStateException from
    // error, so the function never returns null.
    return when (value) {
      EventLabel.REMOTE_CLIPS -> "clip"
      EventLabel.MY_CLIPS -> error("It is local label and cannot be sent to server.")
      EventLabel.UNDEFINED -> error("It is not allowed to use labels others from allowed by server.")
      else -> {
        error("It is not allowed to use labels others from allowed by server.")
      }
    }
  }

  fun toClip(it: Event): PersonalClip {
    val clip = PersonalClip(it)
    // createdAt is the event start and the offsets are relative to it: start is 0 and end is the
    // event length, so time values of 1000 and 91000 give an end offset of 90000.
    clip.createdAt = it.startDate
    clip.startOffset = 0
    clip.endOffset = it.endDate!!.time - it.startDate!!.time

    // The id is replaced by the key from createKey, which runs after the other fields are set.
    val key = clip.createKey()
    clip.clipId = key

    return clip
  }

  fun toList(list: List<ClipEntity>): List<ClipModel> {
    val results: MutableList<ClipModel> = mutableListOf()

    list.forEach {
      results.add(PersonalClipMapper.toModel(it))
    }

    return results
  }

  fun toModel(it: ClipEntity): ClipModel {
    val model = ClipModel()

    // An entity without attributes or without a type throws NullPointerException.
    val attr = it.attributes!!

    model.clipId = it.id
    model.uniqueId = attr.targetId
    model.name = attr.name
    model.version = attr.version
    model.eventLabel = getEventLabelForType(it.type!!).value

    model.endOffset = attr.getEndTime()
    model.startOffset = attr.getStartTime()

    model.hdUrl = attr.getUrl()
    model.thumbnailPath = attr.getThumbnail()
    model.hdMp4Url = attr.getDownloadUrl()

    model.createdAt = attr.createdAt
    model.status = attr.status
    model.streamName = attr.streamName

    return model
  }

  fun toPersonalClip(queryResult: GetSharedClipEntity): PersonalClip {
    val clip = PersonalClip()

    // The shared response must carry data, clip, attributes and a duration with start and end
    // times; urls and download urls may be null and are then passed on as null.
    val attr = queryResult.data!!.clip!!.attributes!!

    clip.setEventLabel(getEventLabelForType(attr.clipType))

    clip.clipId = queryResult.data!!.clip!!.id
    clip.setName(attr.name)
    clip.version = attr.version
    clip.createdAt = attr.createdAt
    clip.startOffset = attr.duration!!.startTime!!.toLong()
    clip.endOffset = attr.duration!!.endTime!!.toLong()

    clip.setHdUrl(attr.urls?.clip)
    clip.setThumbnailPath(attr.urls?.thumbnail)
    clip.setHdMp4Url(attr.downloadUrs?.clip)
    clip.setUniqueId(attr.targetId)
    clip.status = CutClipStatus.fromString(attr.status)
    clip.streamName = attr.streamName

    return clip
  }

  fun toModel(clip: PersonalClip): ClipModel {
    val model = ClipModel()

    model.clipId = clip.clipId
    model.uniqueId = clip.uniqueId
    model.name = clip.getName()
    model.version = clip.version
    model.eventLabel = clip.getEventLabel().value
    model.endOffset = clip.endOffset
    model.startOffset = clip.startOffset


    model.hdUrl = clip.getHdUrl()
    model.thumbnailPath = clip.getThumbnailPath()
    model.hdMp4Url = clip.getHdMp4Url()

    model.createdAt = clip.createdAt
    model.streamName = clip.streamName

    // A null status is stored as null.
    model.status = clip.status?.value

    return model
  }

  fun toPersonalClip(model: ClipModel): PersonalClip {
    val clip = PersonalClip()

    clip.clipId = model.clipId
    clip.setUniqueId(model.uniqueId)
    clip.setEventLabel(EventLabel.fromString(model.eventLabel))
    clip.setName(model.name)
    clip.version = model.version
    // The model's createdAt sets both the start date and createdAt of the rebuilt clip.
    clip.setStartDate(model.createdAt)
    clip.startOffset = model.startOffset
    clip.endOffset = model.endOffset

    clip.setHdUrl(model.hdUrl)
    clip.setThumbnailPath(model.thumbnailPath)
    clip.setHdMp4Url(model.hdMp4Url)

    clip.createdAt = model.createdAt
    clip.status = CutClipStatus.fromString(model.status)
    clip.streamName = model.streamName

    return clip
  }

}
