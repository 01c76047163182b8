package com.syvonex.playerui.model

/**
 * Screen mode asked for through ModelChangeListener (the min/max control).
 */
enum class ScreenMode {
    MAKE_FULLSCREEN,
    EXIT_FULLSCREEN
}
