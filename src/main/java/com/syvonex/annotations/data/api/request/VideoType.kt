/*
 * Enumerates the LIVE and VOD video types. toString output parses back through fromString, which
 * ignores case.
 */
package com.syvonex.annotations.data.api.request

import android.util.Log
import java.util.Locale

enum class VideoType {
    LIVE, VOD;

    companion object {
        private const val TAG = "VideoType"

        @JvmStatic
        fun fromString(value: String?): VideoType? {

            // Checks each constant in turn. Null, empty or unknown text such as "dvr" is logged
            // and gives null, so callers must handle a missing type.
            for (type in VideoType.values()) {
                if (value != null && value.equals(type.name, ignoreCase = true)) {
                    return type
                }
            }
            Log.e(TAG, "Undefined VideoType; videoType = $value")
            return null
        }
    }

    /**
     * Lower-cases the name with the root locale, so VOD gives vod.
     */
    override fun toString(): String {
        return this.name.lowercase(Locale.ROOT)
    }
}
