package com.syvonex.annotations.data.drawable

import com.syvonex.annotations.data.api.entity.format.DrawableEntity

internal abstract class AnnotationDrawable @JvmOverloads constructor(
        var shapeParams: ShapeParams?,
        var isInitial: Boolean = true
) {
    /**
     * Each subclass maps itself to the DrawableEntity written into the JSON.
     */
    abstract fun toEntity(): DrawableEntity
}
