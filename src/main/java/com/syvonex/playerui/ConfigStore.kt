package com.syvonex.playerui

/**
 * Where VideoErrorPlaybackPresenter keeps its count of failed configurations and the time of the
 * first one (ConfigErrorStore keeps them in SharedPreferences).
 */
interface ConfigStore {
    var configurationFailed: Int
    var firstTimeError: Long
}
