/*
 * Parcelable snapshot of one drill section: event id, sport type, progress status, an optional
 * drill name and an optional time. writeToParcel and createFromParcel must read and write the
 * fields in the same order. Enums are written by name, and the nullable time is preceded by an int
 * flag.
 */
package tv.syvonex.coaching.ui.controller.presenter

import android.os.Parcel
import android.os.Parcelable
import tv.syvonex.coaching.core.presentation.model.SportType

data class DrillSectionState(
    val eventId: String,
    val sportType: SportType,
    var progressState: DrillStatus = DrillStatus.STOPPED,
    var drillName: String? = null,
    var time: Long? = null
) : Parcelable {

    fun isInProgress() = progressState == DrillStatus.IN_PROGRESS
    fun isStarted() = progressState == DrillStatus.STARTED
    fun isStopped() = progressState == DrillStatus.STOPPED

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(eventId)
        // valueOf in createFromParcel throws if an enum constant is renamed or removed between
        // writing and reading.
        parcel.writeString(sportType.name)
        parcel.writeString(progressState.name)
        parcel.writeString(drillName)
        // With time 5000 the parcel gets int 1 then long 5000; with null it gets only 0, which is
        // why the reader checks the flag before calling readLong.
        time?.let {
            parcel.writeInt(1 /*true*/)
            parcel.writeLong(time!!)
        } ?: parcel.writeInt(0 /*false*/)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DrillSectionState> {
        override fun createFromParcel(parcel: Parcel): DrillSectionState {
            return DrillSectionState(
                requireNotNull(parcel.readString()),
                SportType.valueOf(requireNotNull(parcel.readString())),
                DrillStatus.valueOf(requireNotNull(parcel.readString())),
                parcel.readString(),
                time = if (parcel.readInt() != 0) parcel.readLong() else null
            )
        }

        override fun newArray(size: Int): Array<DrillSectionState?> {
            return arrayOfNulls(size)
        }
    }
}
