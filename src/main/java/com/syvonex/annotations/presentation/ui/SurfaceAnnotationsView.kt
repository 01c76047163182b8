/*
 * A custom View that draws a stack of Shape layers and sends touches to them. Each touch goes
 * first to the currently selected shape. If that shape does not consume it, a finger lift picks
 * the last layer whose area contains the touch, moves the selection flag to it and tells the
 * registered listeners. Locking the view disables it, and a locked view ignores all touches.
 */
package com.syvonex.annotations.presentation.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import com.syvonex.annotations.presentation.ui.shape.Shape
import java.util.HashSet

class SurfaceAnnotationsView : View {

    private companion object {
        private const val TAG = "SurfaceAnnotationsView"
    }

    /**
     * Drawn in list order, so later entries paint over earlier ones and also win the hit test on
     * lift.
     */
    var shapeLayers: List<Shape> = ArrayList()
    var selectedShape: Shape? = null
    private val listeners = HashSet<ShapeListener>()
    /**
     * Backed by View.isEnabled, so locking and disabling the view are the same switch.
     */
    var isLocked: Boolean
        get() = !isEnabled
        set(value) {
            isEnabled = !value
        }

    constructor(context: Context?) : super(context) {

    }


    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {

    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {

    }

    val hasAddedShapes: Boolean
        get() = !shapeLayers.isEmpty()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        shapeLayers.forEach { it.draw(canvas) }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (isLocked) {
            Log.d(TAG, "isLocked = true. Ignoring touch event.")
            return false
        }
        // A shape that is moving, scaling or rotating consumes the whole gesture, so selection is
        // not re-evaluated on that gesture's lift.
        if (selectedShape?.handleTouch(event) == true) return true
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                val touchX = event.rawX
                val touchY = event.rawY
                // Returning true on down is what makes the view receive the matching ACTION_UP.
                return true
            }
            MotionEvent.ACTION_UP -> {
                if (hasAddedShapes) {
                    // The topmost layer under the touch wins
                    val touchedShape = shapeLayers.lastOrNull { it.isTouched(event) }
                    // The old shape is cleared first because setSelected(true) toggles. Re-tapping
                    // the selected shape therefore goes DEFAULT and then SELECTED, instead of
                    // switching off.
                    selectedShape?.setSelected(false)
                    selectedShape = touchedShape
                    touchedShape?.setSelected(true)
                    // When no layer is under the finger, touchedShape is null and listeners get
                    // onShapeUnselected.
                    notifyShapeSelected(selectedShape)

                    return true
                } else selectedShape?.setSelected(false)
            }

        }
        // Reached for other actions and for a lift when there are no layers.
        return super.onTouchEvent(event)
    }

    interface ShapeListener {
        fun onShapeSelected(layer: Shape)
        fun onShapeUnselected()
    }

    fun addShapeListener(listener: ShapeListener) {
        listeners.add(listener)
    }

    fun removeShapeListener(listener: ShapeListener) {
        listeners.remove(listener)
    }

    /**
     * Each listener call also writes selectedShape again, to the value onTouchEvent already set.
     * With no listeners, nothing is logged or assigned.
     */
    private fun notifyShapeSelected(selectedShape: Shape?) {
        listeners.forEach {
            selectedShape?.apply {
                Log.d(TAG, "Shape has been selected")
                this@SurfaceAnnotationsView.selectedShape = selectedShape
                it.onShapeSelected(selectedShape)
            } ?: run {
                Log.d(TAG, "Shape has been unselected")
                this@SurfaceAnnotationsView.selectedShape = null
                it.onShapeUnselected()

            }
        }
    }
}
