/*
 * Lists backend environments with the string each is stored under; toString and fromString convert
 * in both directions so values round-trip through preferences.
 */
package tv.syvonex.coaching.core.enums

import android.util.Log

enum class EnvironmentType(val prefsKey: String) {
    PRODUCTION("production_key"),
    DEVELOPMENT("development_key"),
    STAGING("staging_key"),
    CUSTOM("custom_key"),
    DEFAULT("default");

    companion object {
        private const val TAG = "EnvironmentType"

        /**
         * Matching ignores case; null or an unknown string is logged and mapped to DEFAULT.
         */
        fun fromString(str: String?): EnvironmentType {
            if (str != null) {
                values().forEach {
                    if (str.equals(it.prefsKey, ignoreCase = true)) {
                        return it
                    }
                }
            }
            Log.e(TAG, " Undefined Environment type; EnvironmentType = $str")
            return DEFAULT
        }
    }

    override fun toString(): String = prefsKey
}
