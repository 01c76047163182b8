/*
 * Holds a cross's size, position, stroke, visibility times, anchor and transform, all mutable, and
 * converts them into a DrawableEntity tagged CROSS for serialization. isInitial stays true,
 * because only shapeParams reaches the base class.
 */
package com.syvonex.annotations.data.drawable

import com.syvonex.annotations.data.api.entity.format.DrawableEntity
import com.syvonex.annotations.data.api.entity.format.ShapeType
import com.syvonex.annotations.data.api.entity.format.TransformEntity
import java.util.Arrays

internal class CrossDrawable(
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
     * The arrow-only point arguments are left out, so DrawableEntity's defaults fill them.
     */
    override fun toEntity(): DrawableEntity {
        return DrawableEntity(id, ShapeType.CROSS,
                appearAtTime, disappearAtTime, strokeWidth,
                strokeColor, size, position, anchor,
                TransformEntity(transform.rotationAngle, transform.scale, transform.anchor))
    }

    /**
     * Arrays print through Arrays.toString so that logs show their values rather than identity
     * hashes.
     */
    override fun toString(): String {
        return "CrossDrawable(id='$id', size=${Arrays.toString(size)}, position=" +
                "${Arrays.toString(position)}, strokeWidth=$strokeWidth, " +
                "strokeColor='$strokeColor', appearAtTime=$appearAtTime, disappearAtTime=$disappearAtTime, " +
                "anchor=${Arrays.toString(anchor)}, transform=$transform)"
    }
}
