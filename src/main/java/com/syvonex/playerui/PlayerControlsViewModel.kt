package com.syvonex.playerui

import com.syvonex.tagging.model.Section

/**
 * The screen side of SectionPresenter: messages, the section name dialog and the created section.
 */
internal interface PlayerControlsViewModel {
    fun showMessage(message: String)
    fun requestSectionName(onName: (String) -> Unit, onCancel: () -> Unit)
    fun onSectionCreated(section: Section)
}
