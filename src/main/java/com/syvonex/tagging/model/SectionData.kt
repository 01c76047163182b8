/*
 * Holds a section's title and either player-relative start and end times with a video mode and
 * live flag, or unix timestamps with no mode or flag. Every public constructor delegates to the
 * private one, and the Parcel constructor reads values in the order writeToParcel writes them:
 * title, type, live, then the four nullable longs.
 */
package com.syvonex.tagging.model

import android.os.Parcel
import android.os.Parcelable
import com.syvonex.core.model.VideoMode

class SectionData : Parcelable {
    constructor(title: String, startTime: Long, endTime: Long, type: VideoMode?, live: Boolean) : this(title,type,live){
        this.startTime = startTime
        this.endTime = endTime
    }

    /**
     * Property initializers run inside this constructor before its body, and so before the body of
     * any constructor that delegates to it, which means the times those constructors assign are
     * not reset to null.
     */
    private constructor(title: String, type: VideoMode?, live: Boolean?){
        this.title = title
        this.type = type
        this.live = live
    }

    constructor(title: String, startUnixTimestamp: Long, endUnixTimestamp: Long) : this(title, null, null) {
        this.startUnixTimestamp = startUnixTimestamp
        this.endUnixTimestamp = endUnixTimestamp
    }

    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString()?.let { VideoMode.fromString(it)!! },
            parcel.readValue(Boolean::class.java.classLoader) as? Boolean) {
        startTime = parcel.readValue(Long::class.java.classLoader) as? Long
        endTime = parcel.readValue(Long::class.java.classLoader) as? Long
        startUnixTimestamp = parcel.readValue(Long::class.java.classLoader) as? Long
        endUnixTimestamp = parcel.readValue(Long::class.java.classLoader) as? Long
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        // type is written as its string form, or null, and rebuilt with VideoMode.fromString on
        // read.
        parcel.writeString(type?.toString())
        parcel.writeValue(live)
        parcel.writeValue(startTime)
        parcel.writeValue(endTime)
        parcel.writeValue(startUnixTimestamp)
        parcel.writeValue(endUnixTimestamp)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<SectionData> {
        override fun createFromParcel(parcel: Parcel): SectionData {
            return SectionData(parcel)
        }

        override fun newArray(size: Int): Array<SectionData?> {
            return arrayOfNulls(size)
        }
    }

    var startTime: Long? = null
    var endTime: Long? = null
    val type: VideoMode?
    val live: Boolean?

    var startUnixTimestamp: Long? = null
    var endUnixTimestamp: Long? = null

    val title: String
}
