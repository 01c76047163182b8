/*
 * Lists the operation kinds. Gson maps the JSON value by @SerializedName, while fromString
 * rebuilds a constant from its enum name when reading from a Parcel.
 */
package com.syvonex.annotations.data.api.entity.format

import android.util.Log

import com.google.gson.annotations.SerializedName

enum class OperationType {
    @SerializedName("freezeTime")
    VIDEO_FREEZE;

    companion object {
        private const val TAG = "OperationType"

        fun fromString(value: String?): OperationType? {
            values().forEach {
                // Matching ignores case, so "video_freeze" gives VIDEO_FREEZE; a null value never
                // matches.
                if (value?.let { it1 -> it.name.equals(it1, ignoreCase = true) } == true) {
                    return it
                }
            }
            Log.e(TAG, " Undefined OperationType; OperationType = $value")
            return null
        }
    }
}
