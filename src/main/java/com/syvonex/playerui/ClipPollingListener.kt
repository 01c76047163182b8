package com.syvonex.playerui

import com.syvonex.clipping.model.EventClip

/**
 * Told by ClipPollingPresenter when a pending clip is done and when no clip is pending any more.
 */
internal interface ClipPollingListener {
    fun onClipUpdated(clip: EventClip)
    fun onPollingFinished()
}
