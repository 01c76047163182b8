/*
 * Root of the trigger hierarchy: each trigger listens to one event type, describes no special
 * contents and writes nothing to a parcel by default.
 */
package com.syvonex.adsplayer.plugin.model

import android.os.Parcel
import android.os.Parcelable

sealed class VideoAdTrigger(val type: EventType2) : Parcelable {

    abstract fun onEvent(event: Event2)

    /**
     * Subclasses layer latches or time checks over this type test.
     */
    open fun matches(event: Event2): Boolean {
        return event.type == type
    }

    override fun toString(): String {
        return "VideoAdTrigger action = $type"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {

    }
}
