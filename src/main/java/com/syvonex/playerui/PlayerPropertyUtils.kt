/*
 * Maps player and session values to the keys and labels used for analytics properties. Unmatched
 * inputs fall back to a default key, to null, or to "Auto".
 */
package com.syvonex.playerui

import com.google.android.exoplayer2.Format
import com.syvonex.playerui.model.StreamState

object PlayerPropertyUtils {
    /**
     * Only "Cut Clip" gets its own key; any other type uses the event key.
     */
    fun nameKey(type: String) = type.run {
        when (this) {
            "Cut Clip" -> "ClipName"
            else -> "EventName"
        }
    }

    fun idKey(type: String) = type.run {
        when (this) {
            "Cut Clip" -> "ContentId"
            else -> "MainBackendId"
        }
    }

    fun clipLabel(entity: String?): String? = when (entity) {
        "Cut Clip" -> ClipLabel.CUT_CLIP.label
        else -> null
    }

    @JvmOverloads
    fun videoModeLabel(videoMode: com.syvonex.player.sdk.VideoMode?, logSink: LogSink? = null): String? {
        if (videoMode == null) {
            logSink?.logWarning(
                "MPHelper",
                "StreamType is null",
                IllegalStateException("Can't detect StreamType. PlayMode = $videoMode")
            )
        }
        return when (videoMode) {
            com.syvonex.player.sdk.VideoMode.HD -> VideoModeLabel.HD.toString()
            com.syvonex.player.sdk.VideoMode.PANORAMIC -> VideoModeLabel.PANO.toString()
            com.syvonex.player.sdk.VideoMode.HIGHLIGHT -> VideoModeLabel.HIGHLIGHT.toString()
            null -> null
        }
    }

    fun formatLabel(format: Format?): String {
        return format?.let {
            // For example, a 1920×1080 format gives "1920x1080"; a null format gives "Auto".
            StringBuilder().append(it.width.toString() + "x" + it.height).toString()
        } ?: "Auto"
    }

    fun streamStateLabel(state: StreamState?): String? = when (state) {
        // Upcoming and initializing streams count as live; null or unlisted states give null.
        StreamState.UPCOMING,
        StreamState.LIVE,
        StreamState.INITIALIZING -> PlaybackMode.LIVE.toString()
        StreamState.MOVING_TO_VOD,
        StreamState.VOD -> PlaybackMode.VOD.toString()

        else -> null
    }

    /**
     * Any result other than true from isLive is treated as VOD.
     */
    fun timelineModeLabel(infoContainer: InfoContainer): String = PlayerQualityMapper.isLive(infoContainer).let {
        when (it) {
            true -> TimelineMode.TIMELINE_LIVE
            else -> TimelineMode.TIMELINE_VOD
        }.label
    }
}
