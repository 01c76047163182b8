/*
 * Lists five transform states as bare constants, whose ordinals follow declaration order.
 */
package com.syvonex.annotations.presentation.ui.shape;

public enum TransformMode {
    DEFAULT,
    SELECTED,
    SCALING,
    TRANSFORMATION,
    ROTATION
}
