/*
 * Stores a timestamp per event label in the default shared preferences; setTime stamps the current
 * time, reset clears it to 0, and isTimeout compares the elapsed time with a ten-minute limit.
 */
package tv.syvonex.coaching.core.enums

import android.content.Context
import android.content.SharedPreferences
import android.util.Log

import androidx.preference.PreferenceManager

import java.util.concurrent.TimeUnit

import tv.syvonex.coaching.core.presentation.model.EventLabel

class TimeoutHelperImpl private constructor(context: Context) : TimeoutHelper {

    companion object {
        private const val TAG = "TimeoutHelperImpl"
        /**
         * Ten minutes, 600000 ms.
         */
        private val TIMEOUT_MILLIS = TimeUnit.MINUTES.toMillis(10)

        fun create(context: Context) = TimeoutHelperImpl(context)

        private fun keyFor(type: EventLabel): String {
            // Keys combine a fixed prefix with the label's value, so labels sharing a value share
            // one timestamp.
            return "extra_prefs_key_timeout${type.value}"
        }
    }

    private val preferences: SharedPreferences

    override fun getTime(type: EventLabel): Long = preferences.getLong(keyFor(type), 0)

    init {
        preferences = PreferenceManager.getDefaultSharedPreferences(context)
    }

    override fun resetAll(types: List<EventLabel>) {
        types.forEach { reset(it) }
    }

    override fun reset(type: EventLabel) {
        preferences.edit().putLong(keyFor(type), 0L).apply()
    }

    override fun setTime(type: EventLabel) {
        Log.d(TAG, "setTime: $type")
        preferences.edit().putLong(keyFor(type), System.currentTimeMillis()).apply()
    }

    override fun isTimeout(type: EventLabel): Boolean {
        val prevTime = getTime(type)
        val delta = System.currentTimeMillis() - prevTime
        Log.d(TAG, "isTimeout: $type delta:$delta")
        // Strictly greater than 600000 ms; after reset or with no stamp the time is 0, so delta is
        // the full epoch time and the result is true.
        return delta > TIMEOUT_MILLIS
    }
}
