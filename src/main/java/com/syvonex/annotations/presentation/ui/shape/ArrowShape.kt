package com.syvonex.annotations.presentation.ui.shape

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.view.View
import com.syvonex.annotations.data.drawable.AnnotationDrawable
import com.syvonex.annotations.data.drawable.ArrowDrawable
import com.syvonex.annotations.data.drawable.Transform
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin

/**
 * A curved arrow inside the shape's bounds. Start, control and end are fractions of the bounds
 * (0..1 on each axis), so scaling keeps the curve's form; the head is drawn at the end point.
 */
internal class ArrowShape(view: View, private val arrow: ArrowDrawable) : Shape(view, arrow) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val path = Path()

    init {
        setBounds(arrow.position[0], arrow.position[1], arrow.position[0] + arrow.size[0], arrow.position[1] + arrow.size[1])
    }

    override fun getDrawable(): AnnotationDrawable {
        arrow.position[0] = bounds.left + translateX
        arrow.position[1] = bounds.top + translateY
        arrow.size[0] = bounds.width()
        arrow.size[1] = bounds.height()
        arrow.transform = Transform(rotation, arrow.transform.scale, arrow.transform.anchor)
        return arrow
    }

    private fun x(point: FloatArray) = bounds.left + point[0] * bounds.width()
    private fun y(point: FloatArray) = bounds.top + point[1] * bounds.height()

    override fun drawContent(canvas: Canvas) {
        paint.strokeWidth = arrow.strokeWidth
        paint.color = Color.parseColor(arrow.strokeColor)
        path.reset()
        path.moveTo(x(arrow.start), y(arrow.start))
        path.quadTo(x(arrow.control), y(arrow.control), x(arrow.end), y(arrow.end))
        // The head's two strokes point back along the curve's direction at the end point.
        val angle = atan2(y(arrow.end) - y(arrow.control), x(arrow.end) - x(arrow.control))
        val headLength = arrow.strokeWidth * 4
        for (side in floatArrayOf(-HEAD_ANGLE, HEAD_ANGLE)) {
            path.moveTo(x(arrow.end), y(arrow.end))
            path.lineTo(x(arrow.end) - headLength * cos(angle + side), y(arrow.end) - headLength * sin(angle + side))
        }
        canvas.drawPath(path, paint)
    }

    private companion object {
        const val HEAD_ANGLE = 0.5f
    }
}
