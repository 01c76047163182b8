/*
 * Lists the shape kinds a drawable can have, which Gson reads by their lowercase JSON names.
 */
package com.syvonex.annotations.data.api.entity.format

import android.util.Log

import com.google.gson.annotations.SerializedName

enum class ShapeType {
    @SerializedName("oval")
    OVAL,

    @SerializedName("cross")
    CROSS,

    @SerializedName("arrow")
    ARROW;

    companion object {

        private const val TAG = "ShapeType"
        fun fromString(value: String?): ShapeType? {
            values().forEach {
                // Compares with the constant name, ignoring case, so "Arrow" gives ARROW. Null or
                // unknown text falls through to the log and a null result.
                if (value?.let { it1 -> it.name.equals(it1, ignoreCase = true) } == true) {
                    return it
                }
            }
            Log.e(TAG, " Undefined ShapeType; ShapeType = $value")
            return null
        }
    }
}
