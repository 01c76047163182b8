package com.syvonex.core.player

/**
 * The listener that will be notified once the holder or player view is ready to be used
 */
fun interface ReadyListener {
    /**
     * Carries no data; read player state from the holder once called.
     */
    fun onReady()
}
