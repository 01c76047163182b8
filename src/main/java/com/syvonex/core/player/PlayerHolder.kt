package com.syvonex.core.player

import android.view.ViewGroup

/**
 * Implementing this interface will allow the client to manage a player, a.k.a attach it to a view,
 * start playback and pause
 * @param T - specifies the type of the media for the player
 */
interface PlayerHolder<in T : Any> {

    /**
     * register to get notification in case that the [VideoPlayer] is now ready to be interacted
     * with.
     * @param listener - the [ReadyListener] to be registered with
     * @return a [Cancellable] that can be used to de-register and stop receiving notifications.
     */
    fun addOnReadyListener(listener: ReadyListener): Cancellable

    /**
     * Attaching the player to view, this allows the client to start playing video that is shown on that
     *  view container.
     * @param container - the view container to attach the player to
     * @param item - the media to play back
     * @throws MissingAccessException in case that the method was called without an approved player
     */
    @Throws(MissingAccessException::class)
    fun attach(container: ViewGroup?, item: T)

    /**
     * Prime the player to play the specified media so that [VideoPlayer.play] can be performed later one
     * @param item - the media to open
     * @throws MissingAccessException in case that the method was called without an approved player
     */
    @Throws(MissingAccessException::class)
    fun open(item: T)

    /**
     * Close the player held by this holder.
     */
    @Throws(MissingAccessException::class)
    fun close(item: T)
}
