package com.syvonex.playerui

/**
 * Follows clips that are being generated until the backend has finished them.
 */
internal interface ClipPresenter : Releasable {
    fun addPendingClip(clipId: String)
}
