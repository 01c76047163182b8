/*
 * Describes a text annotation by its id and center point, and passes its ShapeParams to
 * AnnotationDrawable with isInitial left true.
 */
package com.syvonex.annotations.data.drawable

import android.graphics.PointF
import com.syvonex.annotations.data.api.entity.format.DrawableEntity

internal class TextAnnotationDrawable (
        val id: String,
        val center: PointF,
        shapeParams: ShapeParams
) : AnnotationDrawable(shapeParams) {

    override fun toEntity(): DrawableEntity {
        TODO("not implemented")
    }
}
