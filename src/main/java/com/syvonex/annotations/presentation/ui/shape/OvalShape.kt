package com.syvonex.annotations.presentation.ui.shape

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import com.syvonex.annotations.data.drawable.AnnotationDrawable
import com.syvonex.annotations.data.drawable.OvalDrawable
import com.syvonex.annotations.data.drawable.Transform

/**
 * An oval filling the shape's bounds. The drawable's position and size give the first bounds, and
 * getDrawable writes the moved, scaled and rotated geometry back into it.
 */
internal class OvalShape(view: View, private val oval: OvalDrawable) : Shape(view, oval) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }

    init {
        setBounds(oval.position[0], oval.position[1], oval.position[0] + oval.size[0], oval.position[1] + oval.size[1])
    }

    override fun getDrawable(): AnnotationDrawable {
        oval.position = floatArrayOf(bounds.left + translateX, bounds.top + translateY)
        oval.size = floatArrayOf(bounds.width(), bounds.height())
        oval.transform = Transform(rotation, oval.transform.scale, oval.transform.anchor)
        return oval
    }

    override fun drawContent(canvas: Canvas) {
        paint.strokeWidth = oval.strokeWidth
        paint.color = Color.parseColor(oval.strokeColor)
        canvas.drawOval(bounds, paint)
    }
}
