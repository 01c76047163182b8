package com.syvonex.core.player

/**
 * The listener that will be notified upon playback event
 */
fun interface PlaybackEventListener {
    /**
     * Notified when a playback event has been fired
     * @param event - the event
     */
    fun onEvent(event: PlaybackEvent)
}
