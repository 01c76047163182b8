package com.syvonex.core.player

/**
 * An object that implements this interface will allow the client to control playback
 */
interface VideoPlayer {

    /**
     * Both are nullable, so callers must handle null before using them.
     */
    val duration: Long?
    val position: Long?

    /**
     * @return true if the player is currently in playing state, false otherwise
     */
    val isPlaying: Boolean

    val isLive: Boolean

    val isPrepared: Boolean

    /**
     * Subscribe to playback events
     * @param listener - the listener that will get notified upon event
     * @param event - the event that will trigger the listener
     * @return a [Cancellable] object that can be used to clear the register listeners
     */
    fun subscribe(listener: PlaybackEventListener, event: PlaybackEvent): Cancellable
    /**
     * Cancel the returned object to stop receiving progress updates.
     */
    fun subscribeToProgress(listener: ProgressListener): Cancellable

    fun pause()

    fun play()

    fun seekTo(time: Long): Boolean
}
