/*
 * Stores a configuration failure count and the time of the first error in SharedPreferences under
 * one key each. Writes use apply, so they are saved asynchronously.
 */
package com.syvonex.playerui

import android.content.SharedPreferences

class ConfigErrorStore(private var prefs: SharedPreferences) : ConfigStore {
    override var configurationFailed: Int
        get() {
            return prefs.getInt("syvonex_sdk_prefs_configuration_failed", 0)
        }
        set(value) {
            prefs.edit().putInt("syvonex_sdk_prefs_configuration_failed", value).apply()
        }

    override var firstTimeError: Long
        get() {
            // Returns -1 when no first error time has been stored.
            return prefs.getLong("syvonex_sdk_prefs_first_time_error", -1)
        }
        set(value) {
            prefs.edit().putLong("syvonex_sdk_prefs_first_time_error", value).apply()
        }
}
