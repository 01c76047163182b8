/*
 * Lists size units, each with a multiplier from 0 for BYTES to 4 for TERABYTES.
 */
package com.syvonex.playerui

internal enum class SizeUnit(val multiplier: Int) {
    BYTES(0),
    KILOBYTES(1),
    MEGABYTES(2),
    GIGABYTES(3),
    TERABYTES(4),
}
