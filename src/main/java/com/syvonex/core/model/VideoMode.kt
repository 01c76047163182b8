/*
 * Two video modes whose toString gives the lowercase wire string, which fromString reads back
 * case-insensitively.
 */
package com.syvonex.core.model

import android.util.Log

enum class VideoMode(private val value: String) {
    HD("hd"),
    PANO("pano");

    override fun toString() = value

    companion object {
        /**
         * Null or unrecognised input logs an error and returns null. For example, "PANO" gives
         * PANO, but "4k" gives null.
         */
        fun fromString(videoMode: String?): VideoMode? {
            if (videoMode != null) {
                for (e in values()) {
                    if (videoMode.equals(e.value, ignoreCase = true)) {
                        return e
                    }
                }
            }
            Log.e("VideoMode", " Undefined VideoMode; videoMode = $videoMode")
            return null
        }
    }
}
