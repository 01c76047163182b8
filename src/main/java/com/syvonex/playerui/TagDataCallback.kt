/*
 * Carries the time, mode and live flag of a pending tag request and, once a player number is
 * entered, hands a complete TagData to the owner.
 */
package com.syvonex.playerui

import com.syvonex.core.model.VideoMode
import com.syvonex.tagging.model.TagData

internal class TagDataCallback(
    private val owner: TagRequestListener,
    private val time: Long,
    private val type: VideoMode,
    private val live: Boolean
) : EnterPlayerNumberFragment.OnPlayerNumberListener {
    override fun onPlayerNumberEntered(playerNumber: Int) {
        owner.onTagCreated(TagData(playerNumber, time, type, live))
    }
}
