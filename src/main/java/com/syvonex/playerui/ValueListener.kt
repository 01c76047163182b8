/*
 * Callback that receives an integer value or a reset, and holds two mode constants.
 */
package com.syvonex.playerui

interface ValueListener {

    fun onValue(value: Int)

    fun onReset()

    object ModeConstants {
        const val MODE_FIRST: Int = 1
        const val MODE_SECOND: Int = 2
    }
}
