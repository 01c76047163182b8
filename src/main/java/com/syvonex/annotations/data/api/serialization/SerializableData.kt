/*
 * Input for AnnotationsSerializer. Null shapeLayers makes it return null, while null
 * previousEntities, operations or formatVersion are treated as none, an empty list and an empty
 * string.
 */
package com.syvonex.annotations.data.api.serialization

import com.syvonex.annotations.data.api.entity.format.DrawableEntity
import com.syvonex.annotations.data.api.entity.format.OperationEntity
import com.syvonex.annotations.presentation.ui.shape.Shape

internal data class SerializableData(
        val formatVersion: String?,
        val duration: Long,
        val operations: List<OperationEntity>?,
        val previousEntities: List<DrawableEntity>?,
        val shapeLayers: List<Shape>?
)
