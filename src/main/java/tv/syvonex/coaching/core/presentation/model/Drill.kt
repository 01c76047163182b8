/*
 * A drill model that writes its id, name, creation date and sport type to a Parcel in a fixed
 * order, which createFromParcel must read back in the same order.
 */
package tv.syvonex.coaching.core.presentation.model

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

data class Drill(var id: String?, var name: String?, var createdAt: Date? = null, var sportType: SportType?) :
    Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeSerializable(createdAt)
        // sportType must be non-null here or !! throws; it is stored by enum name and restored
        // with valueOf.
        parcel.writeString(sportType!!.name)
    }

    companion object CREATOR : Parcelable.Creator<Drill> {
        override fun createFromParcel(parcel: Parcel) = Drill(
            parcel.readString(),
            parcel.readString(),
            parcel.readSerializable() as Date?,
            SportType.valueOf(parcel.readString()!!)
        )

        override fun newArray(size: Int): Array<Drill?> = arrayOfNulls(size)
    }

    /**
     * Copy constructor: the new Drill shares the same createdAt Date instance as the source.
     */
    constructor(drill: Drill) : this(
        drill.id,
        drill.name,
        drill.createdAt,
        drill.sportType
    )
}
