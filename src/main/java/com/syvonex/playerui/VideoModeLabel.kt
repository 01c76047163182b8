/*
 * Analytics labels for video modes; toString returns the label, so PANO gives "Pano".
 */
package com.syvonex.playerui

enum class VideoModeLabel(private val label: String) {
    HD("HD"),
    PANO("Pano"),
    HIGHLIGHT("Highlights"),
    ALL("All");

    override fun toString() = label
}
