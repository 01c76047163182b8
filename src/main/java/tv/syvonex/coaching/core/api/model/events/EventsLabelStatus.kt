/*
 * Lists event statuses, each paired with its lowercase API string. The parser returns UNDEFINED
 * instead of failing.
 */
package tv.syvonex.coaching.core.api.model.events

import android.util.Log

enum class EventsLabelStatus(val value : String) {

    UPCOMING("upcoming"),

    LIVE("live"),

    MOVING_TO_VOD("moving-to-vod"),

    VOD("vod"),

    INITIALIZING("initializing"),

    UNDEFINED("undefined");

    /**
     * Returns the API string, which EventLabelMapper relies on when it builds and compares filter
     * strings.
     */
    override fun toString(): String {
        return value
    }

    companion object {

        private const val TAG = "EventsLabelStatus"

        fun fromString(value : String?): EventsLabelStatus {
            if (value != null) {
                for (status in values()) {
                    // Case-insensitive, so "LIVE" parses to LIVE. Null or unmatched input reaches
                    // the log and returns UNDEFINED, while the literal "undefined" returns
                    // UNDEFINED without logging.
                    if (value.equals(status.value, true)) {
                        return status
                    }
                }
            }
            Log.e(TAG, " Undefined EventLabel; eventLabel = " + value)
            return UNDEFINED
        }

    }

}
