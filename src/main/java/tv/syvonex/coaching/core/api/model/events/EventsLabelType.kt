/*
 * Follows the EventsLabelStatus pattern for label types: each constant carries its API string,
 * toString returns it, and fromString matches case-insensitively.
 */
package tv.syvonex.coaching.core.api.model.events

import android.util.Log

enum class EventsLabelType(val value: String) {

    FAVORITE("favorite"),

    UNDEFINED("undefined");

    override fun toString(): String {
        return value
    }

    companion object {

        private const val TAG = "EventLabelType"

        fun fromString(value : String?): EventsLabelType {
            if (value != null) {
                for (type in values()) {
                    // Null or unknown text, such as "favourite", logs an error and returns
                    // UNDEFINED rather than throwing.
                    if (value.equals(type.value, true)) {
                        return type
                    }
                }
            }
            Log.e(TAG, " Undefined EventsLabelType; EventsLabelType =" + value)
            return UNDEFINED
        }

    }

}
