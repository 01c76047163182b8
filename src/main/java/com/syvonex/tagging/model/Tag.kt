/*
 * Holds a tag record and moves it through a Parcel: the Parcel constructor reads fields in exactly
 * the order writeToParcel writes them, and TagCreator delegates to that constructor. The nested
 * Metadata parcels its optional player number behind an int presence flag. It is written with
 * writeParcelable, so the reading side rebuilds it through Metadata's CREATOR.
 */
package com.syvonex.tagging.model

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

data class Tag(val id: String?,
               val eventId: String?,
               val type: TagType,
               val time: Long?,
               val leftTimeOffset: Long,
               val rightTimeOffset: Long,
               val unixTimestamp: Long?,
               val createdAt: Date?,
               val status: SyncStatus,
               val metadata: Metadata?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        TagType.fromString(parcel.readString()),
        parcel.readValue(Long::class.java.classLoader) as? Long,
        parcel.readLong(),
        parcel.readLong(),
        parcel.readValue(Long::class.java.classLoader) as? Long,
        (parcel.readValue(Long::class.java.classLoader) as? Long)?.let { Date(it) },
        SyncStatus.parse(parcel.readString()),
        parcel.readParcelable(Metadata::class.java.classLoader)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(eventId)
        parcel.writeString(type.toString())
        parcel.writeValue(time)
        // The offsets are non-null and written as plain longs, while the nullable longs around
        // them use writeValue so that null round-trips.
        parcel.writeLong(leftTimeOffset)
        parcel.writeLong(rightTimeOffset)
        parcel.writeValue(unixTimestamp)
        // createdAt travels as epoch milliseconds or null.
        parcel.writeValue(createdAt?.time)
        parcel.writeString(status.toString())
        // A null metadata is written as a null Parcelable, which readParcelable returns as null.
        parcel.writeParcelable(metadata, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    data class Metadata(val playerNumber: PlayerNumberTagMetadata? = null)
        : Parcelable {
        override fun describeContents() = 0

        /**
         * Writes 1 followed by the number when a player number is present, so player 7 gives 1, 7.
         * When it is absent, writes just 0.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            playerNumber?.apply {
                parcel.writeInt(1)
                playerNumber.writeToParcel(parcel,  0)
            } ?: run{
                parcel.writeInt(0)
            }
        }

        companion object {
            @JvmField val CREATOR = MetadataCreator()
        }

        class MetadataCreator : Parcelable.Creator<Metadata> {
            /**
             * Reads the flag first: 0 means no player number, and any other value means the
             * following int is read as the number.
             */
            override fun createFromParcel(parcel: Parcel): Metadata {
                return Metadata(
                        parcel.readInt().let { if (it == 0) null else PlayerNumberTagMetadata.CREATOR.createFromParcel(parcel) }
                )
            }

            override fun newArray(size: Int): Array<Metadata?> {
                return arrayOfNulls(size)
            }

        }
    }


    class TagCreator : Parcelable.Creator<Tag> {
        override fun createFromParcel(parcel: Parcel): Tag {
            return Tag(parcel)
        }

        override fun newArray(size: Int): Array<Tag?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR = TagCreator()
    }
}
