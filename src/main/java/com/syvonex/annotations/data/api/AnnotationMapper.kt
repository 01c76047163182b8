/*
 * Builds a domain Annotation from an id, an appear time and a downloaded entity, passing each
 * value through unchanged.
 */
package com.syvonex.annotations.data.api

import com.syvonex.annotations.data.api.entity.format.AnnotationEntity
import com.syvonex.annotations.data.model.Annotation

internal object AnnotationMapper {
    fun fromEntity(id: String, appearTime: Int, entity: AnnotationEntity): Annotation =
        Annotation(
            id,
            appearTime,
            entity
        )
}
