/*
 * Keeps a per-event integer offset in the default shared preferences, one key per event id; the
 * private constructor leaves create as the way to obtain an instance.
 */
package tv.syvonex.coaching.core.enums

import android.content.Context
import android.content.SharedPreferences

import androidx.preference.PreferenceManager

open class OffsetPreferences private constructor(context: Context) : OffsetStorage {
    companion object {
        fun create(context: Context) = OffsetPreferences(context)

        /**
         * Example: event id "42" gives the key "offset_key42".
         */
        private fun keyFor(eventId: String): String {
            return "offset_key$eventId"
        }
    }

    private val preferences: SharedPreferences

    init {
        preferences = PreferenceManager.getDefaultSharedPreferences(context)
    }

    override fun setOffset(eventId: String, value: Int) {
        preferences.edit().putInt(keyFor(eventId), value).apply()
    }

    /**
     * Returns 0 when nothing was stored; readOffset and writeOffset use the same key and default
     * as getOffset and setOffset.
     */
    override fun getOffset(eventId: String): Int {
        return preferences.getInt(keyFor(eventId), 0)
    }

    override fun readOffset(eventId: String): Int {
        return preferences.getInt(keyFor(eventId), 0)
    }

    override fun writeOffset(eventId: String, value: Int) {
        preferences.edit().putInt(keyFor(eventId), value).apply()
    }
}
