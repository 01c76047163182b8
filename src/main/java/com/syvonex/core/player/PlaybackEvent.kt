package com.syvonex.core.player

/**
 * An event that can be triggered from the player
 */
enum class PlaybackEvent { PLAYBACK_STARTED, PLAYBACK_ENDED }
