/*
 * Maps clip-cut status strings to enum constants, and toString returns the same string, so values
 * round-trip.
 */
package tv.syvonex.coaching.core.presentation.model

import android.util.Log

enum class CutClipStatus(val value: String) {
    FAILED("failed"),
    CREATING("creating"),
    CREATED("created"),
    UNDEFINED("undefined");

    override fun toString(): String {
        return value
    }

    companion object {
        //use this function instead of common valueOf
        fun fromString(status: String?): CutClipStatus {

            // Case is ignored, so "Created" yields CREATED; null or an unknown string logs an
            // error and returns UNDEFINED instead of throwing as valueOf would.
            status?.let {
                values().forEach {
                    if (status.equals(it.value, true)) {
                        return it
                    }
                }
            }
            Log.e(TAG, " Undefined CutClipStatus; status = $status")
            return UNDEFINED
        }

        private const val TAG = "CutClipStatus"

    }

}
