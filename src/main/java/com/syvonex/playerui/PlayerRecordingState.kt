/*
 * Holds the player's recording step with its offset, name, comment, start and end times, video
 * mode and filename, and carries all of them across a Parcel. The Parcel constructor reads the
 * fields in exactly the order writeToParcel writes them: state, offset, name, clipComment,
 * endTime, startTime, recordMode, filename. Both enums are written as their ordinal, or as -1 for
 * null.
 */
package com.syvonex.playerui

import android.os.Parcel
import android.os.Parcelable
import com.syvonex.player.sdk.VideoMode

class PlayerRecordingState() : Parcelable {
    var recordingProcessState: RecordingProcessState? = RecordingProcessState.IDLE
    var offset: Long = 0
    var name: String? = null
    private var clipComment: String? = null
    var endTime: Int = 0
    var startTime: Int = 0
    var recordMode: VideoMode? = null
    private var filename: String? = null

    /**
     * Returns only the step and the offset to their defaults; name, times, mode, comment and
     * filename keep their values.
     */
    fun reset() {
        recordingProcessState = RecordingProcessState.IDLE
        offset = 0
    }

    protected constructor(input: Parcel) : this() {
        val readInt = input.readInt()
        // -1 means null; any other value indexes RecordingProcessState.values(), so the enum's
        // order is part of the parcel format.
        recordingProcessState = if (readInt == -1) null else RecordingProcessState.values()[readInt]
        offset = input.readLong()
        name = input.readString()
        clipComment = input.readString()
        endTime = input.readInt()
        startTime = input.readInt()
        val readInt1 = input.readInt()
        // The same -1 rule applies to VideoMode, and this read must stay between startTime and
        // filename to match writeToParcel.
        recordMode = if (readInt1 == -1) null else VideoMode.values()[readInt1]
        filename = input.readString()
    }

    override fun toString(): String {
        return ("PlayerRecordingState{" +
                "recordingProcessState=" + recordingProcessState +
                ", offset=" + offset +
                ", name='" + name + '\''.toString() +
                ", endTime=" + endTime +
                ", startTime=" + startTime +
                ", recordMode=" + recordMode +
                ", filename='" + filename + '\''.toString() +
                ", clipComment='" + clipComment + '\''.toString() +
                '}'.toString())
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (recordingProcessState == null) -1 else recordingProcessState!!.ordinal)
        dest.writeLong(offset)
        dest.writeString(name)
        dest.writeString(clipComment)
        dest.writeInt(endTime)
        dest.writeInt(startTime)
        dest.writeInt(if (recordMode == null) -1 else recordMode!!.ordinal)
        dest.writeString(filename)
    }

    override fun describeContents(): Int {
        return 0
    }

    enum class RecordingProcessState {
        IDLE,
        PREPARE,
        RECORDING,
        SAVING,
        PREVIEW
    }

    companion object {

        @JvmField val CREATOR: Parcelable.Creator<PlayerRecordingState> = object : Parcelable.Creator<PlayerRecordingState> {
            override fun createFromParcel(source: Parcel): PlayerRecordingState {
                return PlayerRecordingState(source)
            }

            override fun newArray(size: Int): Array<PlayerRecordingState?> {
                return arrayOfNulls(size)
            }
        }

        private val TAG = PlayerRecordingState::class.java.simpleName
    }

}
