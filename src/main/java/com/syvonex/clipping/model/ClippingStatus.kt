package com.syvonex.clipping.model

import android.util.Log

/**
 * Names the clip creation states with text labels; toString returns the label and fromLabel maps
 * text back case-insensitively.
 */
enum class ClippingStatus(val label: String) {
    FAILED("failed"), CREATING("creating"), CREATED("created");

    override fun toString(): String = label

    companion object Companion {
        fun fromLabel(label: String?) : ClippingStatus? {
            label?.let {
                for(b in values()) {
                    if(label.equals(b.label, ignoreCase = true)) {
                        return b
                    }
                }
            }
            // Reached for a null or unmatched label: "Created" returns CREATED, but "done" logs
            // and returns null.
            Log.e("ClippingStatus"," Undefined ClippingStatus; status = $label")
            return null
        }
    }
}
