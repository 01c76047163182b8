package com.syvonex.core.player

/**
 * By implementing this class an object will allow the consumer to cancel [VideoPlayer] operations
 */
interface Cancellable {
    /**
     * The method can be called to de-register one or some of the registered [PlaybackEventListener]
     *, it is also recommended to call this method when the registering object is destroyed to avoid
     * using resources when there is no usage.
     */
    fun cancel()
}
