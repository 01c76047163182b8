/*
 * Holds a section record and moves it through a Parcel. writeToParcel writes the fields in a fixed
 * order and SectionCreator reads them back in that same order, so adding or reordering a field
 * means changing both sides together. Nullable longs go through writeValue, which records the type
 * so that null survives.
 */
package com.syvonex.tagging.model

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

data class Section(val id: String?,
                   val eventId: String?,
                   val title: String?,
                   val startTime: Long?,
                   val endTime: Long?,
                   val startUnixTimestamp: Long?,
                   val endUnixTimestamp: Long?,
                   val createdAt: Date?,
                   val status: SyncStatus
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(eventId)
        parcel.writeString(title)
        parcel.writeValue(startTime)
        parcel.writeValue(endTime)
        parcel.writeValue(startUnixTimestamp)
        parcel.writeValue(endUnixTimestamp)
        // createdAt is sent as epoch milliseconds, or null, and rebuilt into a Date on read.
        parcel.writeValue(createdAt?.time)
        parcel.writeString(status.toString())

    }

    class SectionCreator : Parcelable.Creator<Section> {
        override fun createFromParcel(parcel: Parcel): Section {
            // status is always written as a non-null string, which the non-null assertion on read
            // depends on, and parse maps it back to the enum.
            return Section(parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readValue(Long::class.java.classLoader) as Long?,
                    parcel.readValue(Long::class.java.classLoader) as Long?,
                    parcel.readValue(Long::class.java.classLoader) as Long?,
                    parcel.readValue(Long::class.java.classLoader) as Long?,
                    (parcel.readValue(Long::class.java.classLoader) as Long?)?.let { Date(it) },
                    SyncStatus.parse(parcel.readString()!!))
        }

        override fun newArray(size: Int): Array<Section?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR = SectionCreator()
    }
}
