/*
 * Holds the state of a clip recording (phase, offset, name, comment, start and end times, preview
 * event, video mode and file name) and flattens it to a Parcel. Enum fields go into the parcel as
 * ordinals, with -1 for null. writeToParcel and the Parcel constructor must therefore handle the
 * fields in the same order.
 */
package tv.syvonex.coaching.ui.event.player;

import android.os.Parcel;
import android.os.Parcelable;

import com.syvonex.player.sdk.VideoMode;

import tv.syvonex.coaching.core.presentation.model.Event;

public class PlayerRecordingState implements Parcelable {
    /**
     * The stages a recording moves through. Reading a parcel looks them up by ordinal, so
     * reordering or inserting values changes what a saved parcel restores to.
     */
    public enum RecordingProcessState {
        IDLE,
        PREPARE,
        RECORDING,
        SAVING,
        PREVIEW
    }

    private RecordingProcessState recordingProcessState;
    private long offset;
    private String name;
    private String clipComment;
    private int endTime;
    private int startTime;
    private Event eventForPreview;
    private VideoMode recordMode;
    private String filename;

    public PlayerRecordingState() {
        // A new state starts at IDLE, and the other fields keep Java defaults: 0 for numbers and
        // null otherwise.
        recordingProcessState = RecordingProcessState.IDLE;
    }

    @Override
    public String toString() {
        return "PlayerRecordingState{" +
                "recordingProcessState=" + recordingProcessState +
                ", offset=" + offset +
                ", name='" + name + '\'' +
                ", endTime=" + endTime +
                ", startTime=" + startTime +
                ", eventForPreview=" + eventForPreview +
                ", recordMode=" + recordMode +
                ", filename='" + filename + '\'' +
                ", clipComment='" + clipComment + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The enum is stored as its ordinal, so RECORDING becomes 2, and -1 stands for null.
        dest.writeInt(this.recordingProcessState == null ? -1 : this.recordingProcessState.ordinal());
        dest.writeLong(this.offset);
        dest.writeString(this.name);
        dest.writeString(this.clipComment);
        dest.writeInt(this.endTime);
        dest.writeInt(this.startTime);
        dest.writeParcelable(this.eventForPreview, flags);
        dest.writeInt(this.recordMode == null ? -1 : this.recordMode.ordinal());
        dest.writeString(this.filename);
    }

    protected PlayerRecordingState(Parcel in) {
        int tmpRecordingProcessState = in.readInt();
        // Reverses the mapping above: -1 gives null and 2 gives RECORDING. A value past the end
        // throws ArrayIndexOutOfBoundsException.
        this.recordingProcessState = tmpRecordingProcessState == -1 ? null : RecordingProcessState.values()[tmpRecordingProcessState];
        this.offset = in.readLong();
        this.name = in.readString();
        this.clipComment = in.readString();
        this.endTime = in.readInt();
        this.startTime = in.readInt();
        this.eventForPreview = in.readParcelable(Event.class.getClassLoader());
        int tmpRecordMode = in.readInt();
        // VideoMode follows the same ordinal-or-minus-one scheme as recordingProcessState.
        this.recordMode = tmpRecordMode == -1 ? null : VideoMode.values()[tmpRecordMode];
        this.filename = in.readString();
    }

    public static final Creator<PlayerRecordingState> CREATOR = new Creator<PlayerRecordingState>() {
        @Override
        public PlayerRecordingState createFromParcel(Parcel source) {
            return new PlayerRecordingState(source);
        }

        @Override
        public PlayerRecordingState[] newArray(int size) {
            return new PlayerRecordingState[size];
        }
    };
}
