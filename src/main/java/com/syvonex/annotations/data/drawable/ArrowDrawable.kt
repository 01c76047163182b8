/*
 * Holds one arrow's geometry, stroke, visibility times and transform, and flattens them into the
 * DrawableEntity that AnnotationsSerializer writes to JSON. Only shapeParams goes to the base
 * class, so isInitial keeps its default of true.
 */
package com.syvonex.annotations.data.drawable

import com.syvonex.annotations.data.api.entity.format.DrawableEntity
import com.syvonex.annotations.data.api.entity.format.ShapeType
import com.syvonex.annotations.data.api.entity.format.TransformEntity
import java.util.Arrays

internal class ArrowDrawable(
        val id: String,
        val size: FloatArray,
        val position: FloatArray,
        var start: FloatArray,
        var control: FloatArray,
        var end: FloatArray,
        var strokeWidth: Float,
        var strokeColor: String,
        val appearAtTime: Int,
        val disappearAtTime: Int,
        var anchor: FloatArray,
        var transform: Transform,
        shapeParams: ShapeParams
) : AnnotationDrawable(shapeParams) {

    /**
     * Unlike the cross and the oval, the arrow also fills the start, control and end points by
     * name; the Transform is split into a TransformEntity with the same three values.
     */
    override fun toEntity(): DrawableEntity {
        return DrawableEntity(id, ShapeType.ARROW,
                appearAtTime, disappearAtTime, strokeWidth,
                strokeColor, size, position, anchor,
                TransformEntity(transform.rotationAngle, transform.scale, transform.anchor),
                startPoint = start, controlPoint = control, endPoint = end)
    }

    /**
     * Arrays.toString is needed because a FloatArray's own toString shows only its type and hash,
     * not its numbers.
     */
    override fun toString(): String {
        return "ArrowDrawable(id='$id', size=${Arrays.toString(size)}, position=${Arrays.toString(position)}, " +
                "start=${Arrays.toString(start)}, control=${Arrays.toString(control)}, " +
                "end=${Arrays.toString(end)}, strokeWidth=$strokeWidth, strokeColor='$strokeColor', " +
                "appearAtTime=$appearAtTime, disappearAtTime=$disappearAtTime, anchor=${Arrays.toString(anchor)}, " +
                "transform=$transform)"
    }
}
