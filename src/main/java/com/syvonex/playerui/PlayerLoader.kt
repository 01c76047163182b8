/*
 * Looks up the player timestamp for a position through the timestamp service and passes the result
 * to the position listener. If the fetch fails or yields no timestamp, the listener gets the
 * requested position instead. pendingRequest holds the in-flight handle and is cleared in both
 * result branches. release only drops the listener, so later callbacks report to no one.
 */
package com.syvonex.playerui

import com.syvonex.core.usecase.Cancelable
import com.syvonex.player.sdk.VideoMode
import com.syvonex.player.sdk.analytics.AnalyticsMapper
import com.syvonex.player.sdk.analytics.TimeStampService
import com.syvonex.player.sdk.analytics.data.EventData2

internal class PlayerLoader(private var listener: PositionListener?, private val loader: TimeStampService) :
    Releasable {

    private var pendingRequest: Cancelable? = null

    override fun release() {
        listener = null
    }

    fun hasPendingRequest() = pendingRequest != null

    fun requestFrame(position: Long, mode: VideoMode, event: EventData2) {
        pendingRequest =
            loader.fetchEvent(position, AnalyticsMapper.toModel(mode) , event) {
                it.fold(
                    { timeStamp ->
                        pendingRequest = null
                        // A null result, or a null playerTimeStamp, falls back to the requested
                        // position.
                        listener?.onPositionChanged(mode, timeStamp?.playerTimeStamp ?: position)
                    },
                    {
                        pendingRequest = null
                        listener?.onPositionChanged(mode, position)
                    }
                )
            }
    }
}
