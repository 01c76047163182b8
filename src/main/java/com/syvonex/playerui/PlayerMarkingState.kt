/*
 * Holds the player's marking step together with a start time and an end time, and carries them
 * across a Parcel. writeToParcel and the Parcel constructor must keep the same field order: state,
 * then endTime, then startTime.
 */
package com.syvonex.playerui

import android.os.Parcel
import android.os.Parcelable

class PlayerMarkingState() : Parcelable {
    var markingProcessState: MarkingProcessState? = MarkingProcessState.IDLE
    var endTime: Long = 0
    var startTime: Long = 0

    protected constructor(input: Parcel) : this() {
        val readInt = input.readInt()
        // A -1 marks a null state. Any other value is an index into MarkingProcessState.values(),
        // so reordering the enum changes how a written parcel reads back.
        markingProcessState = if (readInt == -1) null else MarkingProcessState.values()[readInt]
        endTime = input.readLong()
        startTime = input.readLong()
    }

    override fun toString(): String {
        return "PlayerMarkingState{" +
                "markingProcessState=" + markingProcessState +
                ", endTime=" + endTime +
                ", startTime=" + startTime +
                '}'
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (markingProcessState === null) -1 else markingProcessState!!.ordinal)
        dest.writeLong(endTime)
        dest.writeLong(startTime)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Stored in parcels by ordinal, so adding or moving constants changes the parcel format.
     */
    enum class MarkingProcessState {
        IDLE,
        PREPARE,
        MARKING,
        SAVING
    }

    companion object {

        @JvmField val CREATOR: Parcelable.Creator<PlayerMarkingState> = object : Parcelable.Creator<PlayerMarkingState> {
            override fun createFromParcel(source: Parcel): PlayerMarkingState {
                return PlayerMarkingState(source)
            }

            override fun newArray(size: Int): Array<PlayerMarkingState?> {
                return arrayOfNulls(size)
            }
        }

        private val TAG = PlayerMarkingState::class.java.simpleName
    }
}
