package com.syvonex.annotations.data.drawable

import android.view.View
import com.syvonex.annotations.data.api.entity.format.DrawableEntity
import com.syvonex.annotations.presentation.ui.SurfaceAnnotationsView

internal abstract class AnnotationDrawable @JvmOverloads constructor(
        var shapeParams: ShapeParams?,
        var isInitial: Boolean = true
) {
    /**
     * Each subclass maps itself to the DrawableEntity written into the JSON.
     */
    abstract fun toEntity(): DrawableEntity

    /**
     * Called by the Shape that draws this drawable, with the view it draws on.
     */
    fun updateView(view: View) {
        shapeParams = ShapeParams(view as? SurfaceAnnotationsView)
    }
}
