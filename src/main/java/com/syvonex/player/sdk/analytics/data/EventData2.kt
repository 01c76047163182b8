/*
 * Identifies an event by its id, live flag and current video mode, with value equality over all
 * three.
 */
package com.syvonex.player.sdk.analytics.data

import com.syvonex.core.model.VideoMode

internal class EventData2(
    val id: String,
    val live: Boolean,
    var videoMode: VideoMode
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EventData2) return false

        if (id != other.id) return false
        if (live != other.live) return false
        if (videoMode != other.videoMode) return false

        return true
    }

    /**
     * Because videoMode is mutable, changing it changes the hash, so an instance must not be
     * mutated while it is held as a hash key.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (if (live) 1 else 0)
        result = 31 * result + videoMode.hashCode()
        return result
    }

    override fun toString(): String {
        return "EventData(id=$id, isLive=$live, videoMode=$videoMode)"
    }
}
