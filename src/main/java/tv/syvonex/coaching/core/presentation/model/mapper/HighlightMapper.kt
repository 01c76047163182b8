/*
 * Copies highlight fields (url, name, id and active flag) between three forms: the presentation
 * Highlight, the stored HighlightModel and the server HighlightEntity.
 */
package tv.syvonex.coaching.core.presentation.model.mapper

import tv.syvonex.coaching.core.api.model.events.EventEntity
import tv.syvonex.coaching.core.entity.HighlightModel
import tv.syvonex.coaching.core.presentation.model.event.Highlight

object HighlightMapper {

    fun fromEvent(event: Highlight?): HighlightModel {
        val highlightModel = HighlightModel()
        // A null event throws NullPointerException at this dereference.
        highlightModel.isActive = event!!.isActive
        highlightModel.id = event.id
        highlightModel.name = event.name
        highlightModel.url = event.url

        return highlightModel
    }

    fun fromModel(model: HighlightModel): Highlight {
        // Highlight takes its arguments in the order url, name, id, active flag.
        return Highlight(
            model.url,
            model.name,
            model.id,
            model.isActive)
    }

    fun fromServer(highlightEntity: EventEntity.HighlightEntity?): HighlightModel {
        val highlightModel = HighlightModel()
        // A null entity throws NullPointerException here.
        highlightModel.id = highlightEntity!!.id
        highlightModel.url = highlightEntity.url
        highlightModel.name = highlightEntity.name
        highlightModel.isActive = highlightEntity.isActive

        return highlightModel
    }

    fun fromServerToEvent(entity: EventEntity.HighlightEntity): Highlight {
        return Highlight(
            entity.url,
            entity.name,
            entity.id,
            entity.isActive)
    }
}
