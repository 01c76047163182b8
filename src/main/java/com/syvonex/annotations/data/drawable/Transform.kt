/*
 * Holds a drawable's rotation angle, scale and anchor, which are passed value for value into
 * TransformEntity; toString prints the array contents for logs.
 */
package com.syvonex.annotations.data.drawable

import java.util.Arrays

internal data class Transform(
        val rotationAngle: Float,
        val scale: FloatArray,
        val anchor: FloatArray
) {
    override fun toString(): String {
        return "Transform(rotationAngle=$rotationAngle, scale=${Arrays.toString(scale)}, " +
                "anchor=${Arrays.toString(anchor)})"
    }
}
