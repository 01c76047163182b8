/*
 * Lists target kinds, currently only EVENT. Parsing ignores case, and toString returns lowercase
 * names.
 */
package com.syvonex.annotations.data.api.request

import android.util.Log
import java.util.Locale

enum class TargetType {
    EVENT;

    companion object {
        private const val TAG = "VideoType"

        @JvmStatic
        fun fromString(value: String?): TargetType? {

            // Null or unmatched input such as "show" logs an error and yields null instead of
            // throwing. "Event" matches EVENT.
            for (type in TargetType.values()) {
                if (value != null && value.equals(type.name, ignoreCase = true)) {
                    return type
                }
            }
            Log.e(TAG, "Undefined TargetType; targetType = $value")
            return null
        }
    }

    override fun toString(): String {
        return this.name.lowercase(Locale.getDefault())
    }
}
