package com.syvonex.annotations.data.api.serialization

import com.syvonex.annotations.data.api.entity.format.AnnotationEntity

/**
 * Reads the JSON it was built with back into an AnnotationEntity.
 */
internal interface IDeserializer {
    fun execute(): AnnotationEntity
}
