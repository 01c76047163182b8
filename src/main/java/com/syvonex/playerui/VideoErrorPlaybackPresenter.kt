/*
 * Holds a nullable view listener, a ConfigStore, a timeout that defaults to two days and a retry
 * limit of 10.
 */
package com.syvonex.playerui

import java.util.concurrent.TimeUnit

internal class VideoErrorPlaybackPresenter @JvmOverloads constructor(
    var view: ValueListener?,
    val repository: ConfigStore,
    val timeoutMs: Long = defaultTimeoutMs
) : Releasable {

    val maxRetries: Int = 10

    companion object {
        private val TAG = VideoErrorPlaybackPresenter::class.java.simpleName
        private val defaultTimeoutMs = TimeUnit.DAYS.toMillis(2)
    }

    /**
     * Dropping the view reference stops later updates from reaching a released view.
     */
    override fun release() {
        view = null
    }
}
