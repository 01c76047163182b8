/*
 * Stream lifecycle states whose toString returns a lowercase hyphenated label rather than the
 * constant name.
 */
package com.syvonex.playerui.model

enum class StreamState(private val label: String) {

    UPCOMING("upcoming"),
    LIVE("live"),
    MOVING_TO_VOD("moving-to-vod"),
    VOD("vod"),
    INITIALIZING("initializing"),
    UNDEFINED("undefined");

    override fun toString() = label

    companion object
}
