/*
 * Base class for an annotation shape that is drawn on a view and edited by touch. It keeps bounds
 * in the shape's own coordinates plus an accumulated Matrix, and draws the subclass content
 * through that matrix. A selected shape starts scaling when the bottom-right handle is touched,
 * rotation on the top-left handle, and translation inside the bounds. Later move events then
 * update the bounds or the matrix until a lift returns the shape to SELECTED. Hit tests map
 * rectangles through the matrix, so they follow moves and rotations. State changes and transforms
 * invalidate the owning view so it redraws.
 */
package com.syvonex.annotations.presentation.ui.shape

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.util.Log
import android.view.MotionEvent
import android.view.View
import com.syvonex.annotations.R
import com.syvonex.annotations.data.drawable.AnnotationDrawable
import com.syvonex.annotations.presentation.ui.shape.TransformMode.DEFAULT
import com.syvonex.annotations.presentation.ui.shape.TransformMode.ROTATION
import com.syvonex.annotations.presentation.ui.shape.TransformMode.SCALING
import com.syvonex.annotations.presentation.ui.shape.TransformMode.SELECTED
import com.syvonex.annotations.presentation.ui.shape.TransformMode.TRANSFORMATION
import com.syvonex.annotations.presentation.ui.boundary.Boundary
import core.util.graphics.math.normalizeAngle
import core.util.graphics.math.rectToPoints
import core.util.graphics.math.toRadians
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin

abstract class Shape internal constructor(
        private val view: View,
        drawable: AnnotationDrawable) {

    private companion object {
        private const val TAG = "AnnotationShapeLayer"
        private const val SCALING_POINT_SIZE = 30
    }

    /**
     * Holds the translations and rotations applied so far. Bounds stay untransformed and are
     * mapped through this matrix whenever they are drawn or hit-tested.
     */
    private var transform = Matrix()
    protected var bounds = RectF()
    /**
     * null and DEFAULT both draw without frame or handles. The setter redraws so the handles
     * appear or vanish at once.
     */
    open var state: TransformMode? = null
        set(value) {
            field = value
            Log.d(TAG, "state Changed: " + value)
            invalidateView()
        }

    /**
     * The pointer that began the gesture. Events reported for any other pointer are ignored below.
     */
    private var pointerId = 0

    open fun handleTouch(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) pointerId = event.getPointerId(event.actionIndex)
        val masked = event.actionMasked
        // A cancel aborts any active edit back to SELECTED. So does the gesture's own pointer
        // lifting while other fingers stay down.
        if ((masked == MotionEvent.ACTION_CANCEL ||
                        (masked == MotionEvent.ACTION_POINTER_UP && event.getPointerId(event.actionIndex) == pointerId)) &&
                (state == SCALING || state == TRANSFORMATION || state == ROTATION)) {
            state = SELECTED
            return true
        }
        // Keeps additional fingers from driving the edit.
        if (pointerId != event.getPointerId(event.actionIndex)) return false

        if (state == SELECTED) {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {

                    // Handles are tested before the body. The bottom-right square reaches inside
                    // the padded bounds, and checking it first lets it win there.
                    if (hitTest(bottomRightHandle, event.x, event.y)) {
                        beginScale(event)
                        return true
                    } else if (hitTest(topLeftHandle, event.x, event.y)) {
                        beginRotation(event)
                        return true
                    } else if (hitTest(bounds, event.x, event.y)) {
                        beginTransform(event)
                        return true
                    } else {
                        // not touched anything of shape
                        state = DEFAULT
                        // Returning false lets the view treat this down as the start of a fresh
                        // selection tap.
                        return false
                    }
                }
            }
        } else if (state == SCALING) {
            return handleScale(event)
        } else if (state == TRANSFORMATION) {
            return handleTransform(event)
        } else if (state == ROTATION) {
            return handleRotation(event)
        }
        return false
    }


    private fun beginRotation(event: MotionEvent) {
        val pivot = floatArrayOf(bounds.centerX(), bounds.centerY())
        transform.mapPoints(pivot)
        lastX = event.x
        lastY = event.y
        state = ROTATION
        // This is the angle from the on-screen centre to the finger. Later moves rotate by the
        // change from it.
        lastAngle = normalizeAngle(atan2(event.y - pivot[1], event.x - pivot[0]))
    }


    private fun handleRotation(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_UP -> {
                state = SELECTED
                return true
            }

            MotionEvent.ACTION_MOVE -> {
                val pivot = floatArrayOf(bounds.centerX(), bounds.centerY())
                transform.mapPoints(pivot)
                val delta = normalizeAngle(atan2(event.y - pivot[1], event.x - pivot[0])) - lastAngle
                // Steps of 1 or less are skipped and lastAngle is not updated, so slow drags build
                // up until the change passes the threshold.
                if (abs(delta) > 1) {
                    rotateBy(delta)
                    lastAngle += delta
                }
                return true
            }
        }
        return false
    }

    private var lastX: Float = 0.toFloat()
    private var lastY: Float = 0.toFloat()
    private var lastAngle: Float = 0.toFloat()


    /**
     * Uses view-local coordinates, while translation uses raw ones. Each begin method sets lastX
     * and lastY in the space its handler reads.
     */
    private fun beginScale(event: MotionEvent) {
        val touchPoint = floatArrayOf(event.x, event.y)
        lastX = touchPoint[0]
        lastY = touchPoint[1]
        state = SCALING
    }

    private fun handleScale(event: MotionEvent): Boolean {
        when (event.action) {

            MotionEvent.ACTION_UP -> {
                state = SELECTED
                return true
            }

            MotionEvent.ACTION_MOVE -> {
                val touchPoint = floatArrayOf(event.x, event.y)
                val dx = touchPoint[0] - lastX
                val dy = touchPoint[1] - lastY
                lastX = touchPoint[0]
                lastY = touchPoint[1]
                // Project the touch delta onto the shape's rotated axes
                val radAngle = toRadians(rotation)
                // The touch delta is projected onto the shape's rotated axes. Example: at rotation
                // 0, a drag of (10, 5) gives dw 10 and dh 5. At rotation 90, a 10-pixel rightward
                // drag gives dw 0 and dh -10.
                val dw = (cos(radAngle).toFloat() * dx) + (sin(radAngle).toFloat() * dy)
                val dh = (cos(radAngle).toFloat() * dy) - (sin(radAngle).toFloat() * dx)
                scaleBy(dw, dh)
                return true
            }
        }
        return false
    }

    private fun beginTransform(event: MotionEvent) {
        lastX = event.rawX
        lastY = event.rawY
        state = TRANSFORMATION
    }

    private fun handleTransform(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_UP -> {
                state = SELECTED
                return true
            }

            MotionEvent.ACTION_MOVE -> {
                val dx = event.rawX - lastX
                val dy = event.rawY - lastY
                lastX = event.rawX
                lastY = event.rawY
                translateBy(dx, dy)
                return true
            }
        }
        return false
    }


    /**
     * Running totals. The matrix already contains them, and rotation is kept so handleScale can
     * project deltas onto the rotated axes.
     */
    protected var translateX = 0.0f
    protected var translateY = 0.0f
    protected var rotation = 0.0f

    fun rotateBy(angle: Float) {

        if (angle == 0f) {
            Log.d(TAG, "rotateBy:" + angle + ". No need to rotate")
            return
        }
        Log.d(TAG, "rotateBy:" + angle)
        rotation += angle
        val pivot = floatArrayOf(bounds.centerX(), bounds.centerY())
        // The pivot is the bounds' centre mapped through the current matrix, so the shape spins
        // around where its centre appears on screen. rotation is in degrees, as Matrix.postRotate
        // expects.
        transform.mapPoints(pivot)
        transform.postRotate(angle, pivot[0], pivot[1])
        invalidateView()
    }

    protected open fun translateBy(dx: Float, dy: Float) {
        translateX += dx
        translateY += dy
        Log.d(TAG, "transformTo:$translateX, $translateY")
        transform.postTranslate(dx, dy)
        invalidateView()
    }

    /**
     * Only the right and bottom edges move, so the top-left corner stays fixed in shape
     * coordinates. Negative values shrink the shape.
     */
    fun scaleBy(width: Float, height: Float) {
        Log.d(TAG, "scale: $width, $height")
        val bounds = bounds
        setBounds(bounds.left, bounds.top, bounds.right + width, bounds.bottom + height)
        invalidateView()
    }

    /**
     * Also moves the two handle squares, each 60 wide and centred on its corner. Example: bounds
     * (0,0,100,50) give the top-left handle (-30,-30,30,30) and the bottom-right handle
     * (70,20,130,80). onBoundsChanged runs before the handles are updated.
     */
    fun setBounds(left: Float, top: Float, right: Float, bottom: Float) {
        bounds.set(left, top, right, bottom)
        onBoundsChanged(bounds)
        topLeftHandle.set(left - SCALING_POINT_SIZE, top - SCALING_POINT_SIZE, left + SCALING_POINT_SIZE, top + SCALING_POINT_SIZE)
        bottomRightHandle.set(right - SCALING_POINT_SIZE, bottom - SCALING_POINT_SIZE, right + SCALING_POINT_SIZE, bottom + SCALING_POINT_SIZE)

    }

    /**
     * Hook for subclasses to react to every setBounds, including those caused by scaling.
     */
    protected open fun onBoundsChanged(newBounds: RectF) {}

    internal abstract fun getDrawable(): AnnotationDrawable
    protected abstract fun drawContent(canvas: Canvas)

    private val topLeftHandle = RectF()
    private val bottomRightHandle = RectF()

    /**
     * The canvas is saved and restored so this shape's matrix does not leak into the next layer's
     * drawing. The frame and handles are drawn in shape coordinates, so they turn with the shape.
     */
    fun draw(canvas: Canvas) {
        val count = canvas.save()
        canvas.concat(transform)

        drawContent(canvas)

        if (state == SELECTED || state == TRANSFORMATION || state == ROTATION || state == SCALING) {
            canvas.drawRect(bounds, borderPaint)
            canvas.drawRect(bounds, outlinePaint)
            canvas.drawBitmap(topLeftBitmap, null, topLeftHandle, null)
            canvas.drawBitmap(bottomRightBitmap, null, bottomRightHandle, null)
        }
        canvas.restoreToCount(count)
    }


    /**
     * Behaves as a toggle. Selecting an already-selected shape sets DEFAULT, and selected=false
     * always sets DEFAULT.
     */
    fun setSelected(selected: Boolean) {
        state = if (state != SELECTED && selected)
            SELECTED
        else DEFAULT
    }

    protected fun invalidateView() {
        view.invalidate()
    }

    /**
     * Pads the rectangle by 20 on every side and maps the points rectToPoints gives for it through
     * the matrix. It then tests the raw touch point against the boundary those points form, so
     * hits follow rotation and translation.
     */
    protected fun hitTest(rect: RectF, x: Float, y: Float): Boolean {
        val point = floatArrayOf(x, y)
        val points = rectToPoints(RectF(rect.left - 20, rect.top - 20, rect.right + 20, rect.bottom + 20))
        val mappedPoints = FloatArray(points.size)
        transform.mapPoints(mappedPoints, points)
        val boundary = Boundary.fromFloatArray(mappedPoints)
        Log.i(TAG, "rect.centerX(): " + rect.centerX())
        Log.i(TAG, "rect.centerY(): " + rect.centerY())
        return boundary.contains(PointF(point[0], point[1]))
    }


    /**
     * Runs in declaration order: after the fields above it, but before the paints and bitmaps
     * declared below are set.
     */
    init {
        drawable.updateView(view)
    }


    private fun containsPoint(x: Float, y: Float): Boolean {
        return hitTest(bounds, x, y)
    }


    /**
     * The hit area is the padded, transformed bounds. The view uses it on lift to choose the
     * topmost touched layer.
     */
    open fun isTouched(event: MotionEvent): Boolean {
        return containsPoint(event.x, event.y)

    }

    private val borderPaint: Paint = Paint().apply { color = Color.BLACK }.apply { style = Paint.Style.FILL_AND_STROKE }

    private val outlinePaint: Paint = Paint().apply { style = Paint.Style.STROKE }.apply { strokeWidth = 5.0f }
            .apply { color = Color.WHITE }

    /**
     * Both handle bitmaps are decoded from the same resource, once for each shape instance.
     */
    private val topLeftBitmap: Bitmap = BitmapFactory.decodeResource(view.context.resources, R.drawable.shape_edit_resize_handle)
    private val bottomRightBitmap: Bitmap = BitmapFactory.decodeResource(view.context.resources, R.drawable.shape_edit_resize_handle)
}
