/*
 * Wraps the SurfaceAnnotationsView that a drawable draws on, which may be null.
 */
package com.syvonex.annotations.data.drawable

import com.syvonex.annotations.presentation.ui.SurfaceAnnotationsView

internal data class ShapeParams (

        val annotationsView: SurfaceAnnotationsView?
)
