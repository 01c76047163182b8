/*
 * Holds an event section's titles, start and end times, a separate range start and end, and
 * thumbnail and video URLs, all nullable, and copies them through a Parcel in one fixed order.
 */
package com.syvonex.clipping.model

import android.os.Parcel
import android.os.Parcelable

class EventSection : Parcelable {
    var title: String? = null
    var subtitle: String? = null

    var startTime: Long? = null
    var endTime: Long? = null

    var rangeStart: Long? = null
    var rangeEnd: Long? = null

    var thumbnailUrl: String? = null
    var videoUrl: String? = null

    /**
     * Leaves every field null so callers can set them afterwards.
     */
    constructor()

    /**
     * Reads in the same order as writeToParcel. The as? Long cast yields null when a null value
     * was written.
     */
    constructor(parcel: Parcel) {
        title = parcel.readString()
        subtitle = parcel.readString()
        startTime = parcel.readValue(Long::class.java.classLoader) as? Long
        endTime = parcel.readValue(Long::class.java.classLoader) as? Long
        rangeStart = parcel.readValue(Long::class.java.classLoader) as? Long
        rangeEnd = parcel.readValue(Long::class.java.classLoader) as? Long
        thumbnailUrl = parcel.readString()
        videoUrl = parcel.readString()
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeString(title)
        parcel.writeString(subtitle)
        // writeValue records a null marker for unset Longs, so an unset rangeEnd comes back as
        // null instead of a number.
        parcel.writeValue(startTime)
        parcel.writeValue(endTime)
        parcel.writeValue(rangeStart)
        parcel.writeValue(rangeEnd)
        parcel.writeString(thumbnailUrl)
        parcel.writeString(videoUrl)
    }

    companion object Companion {
        @JvmField
        val CREATOR = object : Parcelable.Creator<EventSection> {
            override fun createFromParcel(parcel: Parcel): EventSection {
                return EventSection(parcel)
            }

            override fun newArray(size: Int): Array<EventSection?> {
                return arrayOfNulls(size)
            }
        }
    }
}
