/*
 * Models a clip as mutable, nullable fields that are written to and read from a Parcel in one
 * fixed order. Subclasses call the protected Parcel constructor and append their own fields after
 * these. The duration is derived from the start and end times on each access.
 */
package com.syvonex.clipping.model

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

open class Clip() : Parcelable {
    var title: String? = null
    var description: String? = null
    var url: String? = null
    var date: Date? = null

    var startTime: Long? = null
    var endTime: Long? = null

    var fileName: String? = null
    var imageUrl: String? = null
    var status: ClippingStatus? = null

    /**
     * Reads fields in exactly the order writeToParcel writes them; any change to one must be
     * mirrored in the other and in subclasses.
     */
    protected constructor(parcel: Parcel) : this() {
        title = parcel.readString()
        description = parcel.readString()
        url = parcel.readString()
        date = parcel.readSerializable() as Date?
        startTime = parcel.readValue(Long::class.java.classLoader) as Long?
        endTime = parcel.readValue(Long::class.java.classLoader) as Long?
        fileName = parcel.readString()
        imageUrl = parcel.readString()
        // The status travels as its ordinal, so reordering the ClippingStatus constants changes
        // how stored values decode. A null status is written as null and read back as null.
        status = parcel.readValue(Int::class.java.classLoader)?.let { ClippingStatus.values()[it as Int] }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeString(title)
        parcel.writeString(description)
        parcel.writeString(url)
        parcel.writeSerializable(date)
        parcel.writeValue(startTime)
        parcel.writeValue(endTime)
        parcel.writeString(fileName)
        parcel.writeString(imageUrl)
        parcel.writeValue(status?.ordinal)
    }

    /**
     * With startTime 1000 and endTime 4500 this yields 3500. It yields 0 if either time is null,
     * and a negative value if the end comes first.
     */
    val duration: Long
        get() = difference(startTime, endTime)

    companion object Companion {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Clip> {
            // Always builds a plain Clip; EventClip declares its own CREATOR so that its extra
            // fields are read.
            override fun createFromParcel(parcel: Parcel): Clip {
                return Clip(parcel)
            }

            override fun newArray(size: Int): Array<Clip?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Returns endTime minus startTime, or 0 when either of them is missing.
     */
    private fun difference(
        startTime: Long?,
        endTime: Long?
    ): Long = if (startTime == null || endTime == null) {
        0
    } else {
        endTime - startTime
    }
}
