/*
 * Maps each VideoMode to the stream uri from the current InfoContainer and decides which modes can
 * be played. The constructor and setSession both rebuild urls and the available flags through
 * updateAvailability. enabledFlags are kept across session changes. isAvailable requires a
 * non-null uri, plus either a network uri or an explicit enable through setSourceEnabled.
 */
package com.syvonex.playerui

import android.net.Uri
import com.syvonex.player.sdk.VideoMode

internal class StreamSourceSelector(private var event: InfoContainer) : PlayerCallbacks {

    /**
     * When true, HD and panoramic use fixed demo streams instead of the event's uris. As declared
     * it is false, so all three modes come from the event.
     */
    private val useDemoUrls: Boolean = false

    private val urls: HashMap<VideoMode, Uri?> = HashMap() // Stream urls per mode
    private val available: HashMap<VideoMode, Boolean> = HashMap() // Whether a url exists for the mode
    /**
     * Holds no entry for a mode until setSourceEnabled is called for it, and a missing entry
     * counts as not enabled.
     */
    private val enabledFlags: HashMap<VideoMode, Boolean> = HashMap() // Whether the source was enabled via setSourceEnabled

    init {
        PlayerUtils.requireNonNullWithName(event, "Event can not be null")
        updateAvailability(event)
    }

    override fun setSession(event: InfoContainer) {
        this.event = event
        updateAvailability(event)
    }

    override fun setSourceEnabled(mode: VideoMode, enabled: Boolean) {
        when (mode) {
            VideoMode.HIGHLIGHT -> {
                enabledFlags[VideoMode.HIGHLIGHT] = enabled
            }
            VideoMode.HD -> {
                enabledFlags[VideoMode.HD] = enabled
            }
            VideoMode.PANORAMIC -> {
                enabledFlags[VideoMode.PANORAMIC] = enabled
            }
        }
    }

    override fun isAvailable(mode: VideoMode): Boolean {
        // Example: a local HD uri with no setSourceEnabled(HD, true) is unavailable, while a
        // network HD uri is available whatever the flag says. A null uri is always unavailable.
        return available[mode] == true && (PlayerUtils.isNetworkUri(getVideoUri(mode)) || enabledFlags[mode] == true)
    }

    private fun populateUrls(event: InfoContainer) {

        val highlight = event.highlightEvent
        urls[VideoMode.HIGHLIGHT] = highlight

        val hd = event.hdEvent
        if (useDemoUrls) urls[VideoMode.HD] = Uri.parse("https://cdn.example/stats/demo/cloud_hls/0_hd_hls.m3u8")
        else urls[VideoMode.HD] = hd

        val pano = event.panoEvent
        if (useDemoUrls) urls[VideoMode.PANORAMIC] = Uri.parse("http://media.example/demo-stream/index.m3u8")
        else urls[VideoMode.PANORAMIC] = pano
    }

    /**
     * Checks if we have new streams available
     */
    private fun updateAvailability(event: InfoContainer) {
        // urls is overwritten for all three modes by populateUrls, and available is then
        // recomputed from it.
        available.clear()

        populateUrls(event)
        // A mode is available exactly when the event supplied a non-null uri for it.
        available[VideoMode.HD] = urls[VideoMode.HD] != null
        available[VideoMode.PANORAMIC] = urls[VideoMode.PANORAMIC] != null
        available[VideoMode.HIGHLIGHT] = urls[VideoMode.HIGHLIGHT] != null
    }

    override fun getVideoUri(mode: VideoMode): Uri? {
        return urls[mode]
    }
}
