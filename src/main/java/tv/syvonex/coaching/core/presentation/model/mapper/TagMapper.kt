/*
 * Moves tags between the server TagEntity, the stored ClipModel and the presentation Tag, and
 * builds TagAttributes for sending to the server. The first fromServerApi overload builds a
 * ClipModel for storage and the second builds a Tag directly; toDatabaseModel and
 * toPresentationModel convert between Tag and ClipModel. Tag types travel as the string of the
 * type key and come back through TagType.fromString.
 */
package tv.syvonex.coaching.core.presentation.model.mapper

import com.syvonex.player.sdk.VideoMode
import com.syvonex.tagging.model.TagType

import tv.syvonex.coaching.core.api.model.events.tag.TagAttributes
import tv.syvonex.coaching.core.api.model.events.tag.TagEntity
import tv.syvonex.coaching.core.data.realm.EventsHelper
import tv.syvonex.coaching.core.entity.ClipModel
import tv.syvonex.coaching.core.presentation.model.ActionType
import tv.syvonex.coaching.core.presentation.model.SportType
import tv.syvonex.coaching.core.presentation.model.Tag

object TagMapper {

  fun fromServerApi(
    entity: TagEntity,
    eventId: String,
    streamType: String
  ): ClipModel {

    val model = ClipModel()

    model.id = entity.id
    // A tag entity without attributes throws NullPointerException.
    val attr = entity.attributesEntity!!

    model.permission = attr.permission
    model.type = attr.type
    model.timeInMillis = attr.timeInMillis
    model.startTime = attr.startTime
    model.endTime = attr.endTime

    model.eventId = eventId
    model.streamType = streamType
    // A missing sync flag from the server counts as not synced.
    model.isSynced = attr.isSynced ?: false
    model.serverTimestamp = attr.serverTimestamp

    return model
  }

  fun toDatabaseModel(
    eventId: String,
    item: Tag,
  ): ClipModel {

    val model = ClipModel()

    model.id = item.id
    model.permission = item.permission
    // The type is stored in its key's string form, which toPresentationModel passes back to
    // TagType.fromString.
    model.type = item.type.key.toString()
    model.timeInMillis = item.time
    model.startTime = item.startTime
    model.endTime = item.endTime

    model.eventId = eventId
    model.streamType = item.streamType
    model.serverTimestamp = item.serverTimestamp
    model.isSynced = item.isSynced

    return model
  }

  fun toPresentationModel(tag: ClipModel, sportType: SportType): Tag {
    return Tag(
      sportType,
      ActionType(
        TagType.fromString(tag.type),
        null,
        -1
      ),
      tag.timeInMillis,
      tag.permission,
      tag.id,
      tag.streamType,
      tag.serverTimestamp,
      tag.isSynced,
      tag.startTime,
      tag.endTime,
    )
  }

  fun fromServerApi(
    tagEntity: TagEntity,
    streamType: String,
    sportType: SportType
  ): Tag {
    val attr = tagEntity.attributesEntity!!

    return Tag(
      sportType,
      ActionType(
        TagType.fromString(attr.type),
        null,
        -1
      ),
      attr.timeInMillis,
      attr.permission,
      tagEntity.id,
      streamType,
      attr.serverTimestamp,
      attr.isSynced ?: false,
      attr.startTime,
      attr.endTime,
    )
  }

  fun toServerModel(tag: Tag, videoMode: VideoMode): TagAttributes {

    val attributes =  TagAttributes()

    attributes.permission = tag.permission
    attributes.time = tag.time.toDouble()
    attributes.startTime = tag.startTime
    attributes.endTime = tag.endTime
    attributes.type = tag.type.key.toString()

    // The stream name comes from the given video mode, not from the tag's own streamType.
    attributes.streamName = EventsHelper.playModeName(videoMode)

    return attributes
  }
}
