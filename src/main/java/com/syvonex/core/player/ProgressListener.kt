/*
 * Receives playback position updates, one Long value per callback.
 */
package com.syvonex.core.player

fun interface ProgressListener {
    fun onProgress(position: Long)
}
