/*
 * Draws an X annotation across the current bounds and writes the edited geometry back into its
 * CrossDrawable. The drawable's position and size set the starting bounds; drawContent strokes
 * both diagonals, and getDrawable copies bounds, translation and rotation back, keeping the stored
 * scale and anchor.
 */
package com.syvonex.annotations.presentation.ui.shape

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import com.syvonex.annotations.data.drawable.AnnotationDrawable
import com.syvonex.annotations.data.drawable.CrossDrawable
import com.syvonex.annotations.data.drawable.Transform

/**
 * A cross made of the two diagonals of the shape's bounds; geometry is kept in the drawable as in
 * OvalShape.
 */
internal class CrossShape(view: View, private val cross: CrossDrawable) : Shape(view, cross) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }

    init {
        setBounds(cross.position[0], cross.position[1], cross.position[0] + cross.size[0], cross.position[1] + cross.size[1])
    }

    override fun getDrawable(): AnnotationDrawable {
        // New arrays replace the stored ones; the position adds the shape's translation to the
        // bounds' corner.
        cross.position = floatArrayOf(bounds.left + translateX, bounds.top + translateY)
        cross.size = floatArrayOf(bounds.width(), bounds.height())
        cross.transform = Transform(rotation, cross.transform.scale, cross.transform.anchor)
        return cross
    }

    override fun drawContent(canvas: Canvas) {
        paint.strokeWidth = cross.strokeWidth
        // parseColor throws IllegalArgumentException for a color string it cannot read.
        paint.color = Color.parseColor(cross.strokeColor)
        canvas.drawLine(bounds.left, bounds.top, bounds.right, bounds.bottom, paint)
        canvas.drawLine(bounds.left, bounds.bottom, bounds.right, bounds.top, paint)
    }
}
