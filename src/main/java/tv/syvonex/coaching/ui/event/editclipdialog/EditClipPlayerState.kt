/*
 * Holds the edit-clip player's flags, playback state, position and video mode as a plain mutable
 * object, and saves them to and restores them from a Parcel. EditClipPresenter writes its fields,
 * and the single-argument constructor registers the instance on EditClipControls. writeToParcel
 * and the private Parcel constructor must keep the same field order. Enums travel as ordinals,
 * with -1 standing for null.
 */
package tv.syvonex.coaching.ui.event.editclipdialog

import android.os.Parcel
import android.os.Parcelable

import com.syvonex.player.sdk.VideoMode

import analytics.Preconditions
import tv.syvonex.coaching.ui.event.player.PlayerState
import tv.syvonex.coaching.ui.event.player.PlayerVisibility

class EditClipPlayerState : Parcelable {
    var sourceType: PlayerVisibility? = null
    var enabled = true
    var visible = true
    var interactive = false
    var fullScreen = true
    var playbackState: PlayerState? = PlayerState.UNDEFINED
    val isPaused: Boolean
        get() = playbackState == PlayerState.PAUSED
    val isPlaying: Boolean
        get() = playbackState == PlayerState.PLAYING
    var needProgressRestore = false

    var currentPosition: Long = 0
    var playMode: VideoMode? = null
    var seekPending = false

    /**
     * Registers this instance as the controls' state, so later writes to it are visible through
     * the controls.
     */
    constructor(controls: EditClipControls) : this(controls, PlayerState.UNDEFINED, 0L) {
        controls.playerState = this
    }

    constructor(controls: EditClipControls, playbackState: PlayerState, currentPosition: Long) {
        Preconditions.checkNotNull(controls, "Make sure player controls is not null.")
        this.playbackState = playbackState
        this.currentPosition = currentPosition
    }

    override fun toString(): String {
        return "EditClipPlayerState{" +
                "needProgressRestore=" + needProgressRestore +
                ", playbackState=" + playbackState +
                ", currentPosition=" + currentPosition +
                ", playMode=" + playMode +
                '}'
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Enum fields are written as ordinals, with -1 for null; the reader maps -1 back to null.
        dest.writeInt(if (sourceType == null) -1 else sourceType!!.ordinal)
        dest.writeByte((if (enabled) 1 else 0).toByte())
        dest.writeByte((if (needProgressRestore) 1 else 0).toByte())
        dest.writeInt(if (playbackState == null) -1 else playbackState!!.ordinal)
        dest.writeLong(currentPosition)
        dest.writeInt(if (playMode == null) -1 else playMode!!.ordinal)
        dest.writeByte((if (seekPending) 1 else 0).toByte())
        dest.writeByte((if (fullScreen) 1 else 0).toByte())
        dest.writeByte((if (interactive) 1 else 0).toByte())
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. visible is never written, so a
     * restored state keeps its default of true, and sourceType stays null.
     */
    private constructor(`in`: Parcel) {
        // the source type is read but not restored
        `in`.readInt()
        enabled = `in`.readByte().toInt() != 0
        needProgressRestore = `in`.readByte().toInt() != 0
        val tmpPlaybackState = `in`.readInt()
        // The ordinal indexes values(), so reordering PlayerState or VideoMode changes what an
        // already saved parcel restores to.
        playbackState = if (tmpPlaybackState == -1) null else PlayerState.values()[tmpPlaybackState]
        currentPosition = `in`.readLong()
        val tmpPlayMode = `in`.readInt()
        playMode = if (tmpPlayMode == -1) null else VideoMode.values()[tmpPlayMode]
        seekPending = `in`.readByte().toInt() != 0
        fullScreen = `in`.readByte().toInt() != 0
        interactive = `in`.readByte().toInt() != 0
    }

    /**
     * createFromParcel delegates to the private Parcel constructor. newArray returns an array of
     * null slots of the requested size.
     */
    companion object CREATOR : Parcelable.Creator<EditClipPlayerState> {
        override fun createFromParcel(source: Parcel): EditClipPlayerState {
            return EditClipPlayerState(source)
        }

        override fun newArray(size: Int): Array<EditClipPlayerState?> {
            return arrayOfNulls(size)
        }
    }

}
