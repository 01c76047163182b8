/*
 * Describes one tagged action at a time offset and makes it Parcelable so it can be passed between
 * Android components. writeToParcel writes the fields in a fixed order, and
 * Creator.createFromParcel reads them back in exactly that order, so the two must change together.
 */
package tv.syvonex.coaching.core.presentation.model

import android.os.Parcel
import android.os.Parcelable

data class Tag(
    val sportType: SportType,
    var type: ActionType,
    var time: Int,
    var permission: String? = null,
    val id: String? = null,
    var streamType: String? = null,
    val serverTimestamp: String? = null,
    val isSynced: Boolean = false,
    var startTime: Int? = null,
    var endTime: Int? = null
) : Parcelable {
    /**
     * Copies every field into a new Tag; object fields such as type are shared, not cloned.
     */
    constructor(tag: Tag) : this(
        tag.sportType, tag.type, tag.time, tag.permission, tag.id, tag.streamType, tag.serverTimestamp,
        tag.isSynced, tag.startTime, tag.endTime
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(sportType.name)
        dest.writeParcelable(type, flags)
        dest.writeInt(time)
        dest.writeString(permission)
        dest.writeString(id)
        dest.writeString(streamType)
        dest.writeString(serverTimestamp)
        dest.writeInt(if (isSynced) 1 else 0)
        // Nullable ints are written as a presence flag followed by the value
        if (startTime != null) {
            dest.writeInt(1)
            dest.writeInt(startTime!!)
        } else {
            dest.writeInt(0)
        }
        if (endTime != null) {
            dest.writeInt(1)
            dest.writeInt(endTime!!)
        } else {
            dest.writeInt(0)
        }
    }

    class Creator : Parcelable.Creator<Tag> {
        override fun createFromParcel(source: Parcel): Tag {
            // Arguments are read in the same sequence writeToParcel wrote them; for example, a
            // startTime of 12 arrives as the ints 1 then 12, while a null endTime arrives as a
            // single 0.
            return Tag(
                SportType.valueOf(source.readString()!!),
                source.readParcelable(Tag::class.java.classLoader)!!,
                source.readInt(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readInt() != 0,
                if (source.readInt() != 0) source.readInt() else null,
                if (source.readInt() != 0) source.readInt() else null
            )
        }

        override fun newArray(size: Int): Array<Tag?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Tag> = Creator()
    }

}
