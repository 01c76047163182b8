/*
 * Extends Clip with an event id and video mode, appending both after the parent's fields so the
 * base data comes first in the Parcel.
 */
package com.syvonex.clipping.model

import android.os.Parcel
import android.os.Parcelable
import com.syvonex.core.model.VideoMode

class EventClip : Clip {
    var eventId: String? = null
    var videoMode: VideoMode? = null

    constructor() : super()

    /**
     * The base fields are consumed by super first, then eventId and the mode, mirroring
     * writeToParcel.
     */
    protected constructor(parcel: Parcel) : super(parcel) {
        eventId = parcel.readString()
        // The mode is stored as its ordinal, so the order of the VideoMode constants must stay
        // stable; null is read back as null.
        videoMode = parcel.readValue(Int::class.java.classLoader)?.let { VideoMode.values()[it as Int] }
    }

    override fun writeToParcel(parcel: Parcel, i: Int) {
        super.writeToParcel(parcel, i)
        parcel.writeString(eventId)
        parcel.writeValue(videoMode?.ordinal)
    }

    override fun describeContents(): Int = 0

    companion object Companion {
        @JvmField
        val CREATOR = object : Parcelable.Creator<EventClip> {
            override fun createFromParcel(parcel: Parcel): EventClip {
                return EventClip(parcel)
            }

            override fun newArray(size: Int): Array<EventClip?> {
                return arrayOfNulls(size)
            }
        }
    }
}
