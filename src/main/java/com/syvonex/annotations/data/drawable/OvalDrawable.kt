/*
 * Keeps an oval's size, position, stroke, visibility window, anchor and transform as mutable
 * fields, and maps them onto a DrawableEntity tagged OVAL with the same layout a cross uses.
 */
package com.syvonex.annotations.data.drawable

import com.syvonex.annotations.data.api.entity.format.DrawableEntity
import com.syvonex.annotations.data.api.entity.format.ShapeType
import com.syvonex.annotations.data.api.entity.format.TransformEntity
import java.util.Arrays

internal class OvalDrawable(
        var id: String,
        var size: FloatArray,
        var position: FloatArray,
        var strokeWidth: Float,
        var strokeColor: String,
        var appearAtTime: Int,
        var disappearAtTime: Int,
        var anchor: FloatArray,
        var transform: Transform,
        shapeParams: ShapeParams
) : AnnotationDrawable(shapeParams) {



    /**
     * Only the shape type differs from CrossDrawable; the start, control and end points are left
     * to DrawableEntity's defaults.
     */
    override fun toEntity(): DrawableEntity {
        return DrawableEntity(id, ShapeType.OVAL,
                appearAtTime, disappearAtTime, strokeWidth,
                strokeColor, size, position, anchor,
                TransformEntity(transform.rotationAngle, transform.scale, transform.anchor))
    }

    /**
     * FloatArray fields go through Arrays.toString so that logs show their numbers instead of
     * array hashes.
     */
    override fun toString(): String {
        return "OvalDrawable(id='$id', size=${Arrays.toString(size)}," +
                " position=${Arrays.toString(position)}," +
                " strokeWidth=$strokeWidth, strokeColor='$strokeColor', " +
                "appearAtTime=$appearAtTime, disappearAtTime=$disappearAtTime, " +
                "anchor=${Arrays.toString(anchor)}, transform=$transform)"
    }
}
