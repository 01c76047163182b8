/*
 * Pairs a mutable CameraPreset list with an integer position, defaulting to empty and zero.
 */
package com.syvonex.venue.model

class CameraPresetList(val presets: MutableList<CameraPreset> = mutableListOf(),
                   var position: Int = 0)
