package com.syvonex.playerui

/**
 * The section marking bar that SectionPresenter drives.
 */
internal interface PlayerCallbacks2 {
    fun setMarkingVisibility(visibility: Int)
    fun resetMarkingView()
    fun showPrepareView()
    fun showMarkingProgress()
    fun showMessage(message: String)
}
