/*
 * Holds the mutable state of one player: play mode, recording and marking state, UI flags and two
 * playback positions. It round-trips that state through an Android Parcel. The public constructor
 * links the state to its PlayerControls, while the parcel constructor reads fields in exactly the
 * order writeToParcel writes them, so the two must change together. Highlight mode keeps its own
 * position, separate from every other mode. The companion supplies CREATOR and checks for
 * recording or marking in progress.
 */
package com.syvonex.playerui

import android.os.Parcel
import android.os.Parcelable
import com.syvonex.player.sdk.VideoMode
import com.syvonex.playerui.ui.player.PlayerControls

class PlayerState : Parcelable {

    /**
     * This field is not parcelled, so a restored state starts with false.
     */
    @JvmField
    var isActive: Boolean = false

    /**
     * Nullable; a null value is parcelled as -1 and restored as null.
     */
    var playbackState: PlayMode? = PlayMode.UNDEFINED
    var isReady = true
    var isBuffering = true

    @Suppress("MemberVisibilityCanBePrivate")
    var isVisible = true
    var isAutoPlay = true
    var isSoundEnabled = true
    var recordingMode: RecordingMode? = null
    var isLoaded = false
    var needProgressRestore = false
    var playerRecordingState: PlayerRecordingState? = null
    var playerMarkingState: PlayerMarkingState? = null
    var useAccelerometer = false
    /**
     * The two positions are picked by playMode in get/setCurrentPosition, or by an explicit mode
     * in get/setPosition.
     */
    private var currentPosition = 0L
    private var highlightPosition = 0L

    /**
     * Starts in PlayMode.UNDEFINED with useAccelerometer true, which overrides the field default
     * of false.
     */
    constructor(playerControls: PlayerControls) : this(playerControls, PlayMode.UNDEFINED) {
        playerControls.setPlayerState(this)
    }

    private constructor(controls: PlayerControls, playbackState: PlayMode?) {
        PlayerUtils.requireNonNull(controls)
        this.playbackState = playbackState
        this.useAccelerometer = true
        this.currentPosition = 0
        controls.setPlayerState(this)
    }

    /**
     * Enums come back from ordinal ints with -1 meaning null, booleans from one byte each, and
     * nested states as parcelables. A restored state is attached to no PlayerControls.
     */
    private constructor(parcel: Parcel) {
        // Ordinals map back through enumConstants, so reordering RecordingMode's constants changes
        // what an earlier-written parcel restores; -1 gives null and 0 gives the first constant.
        recordingMode = parcel.readInt().let { if (it == -1) null else RecordingMode::class.java.enumConstants[it] }
        isLoaded = parcel.readByte() != 0.toByte()
        needProgressRestore = parcel.readByte() != 0.toByte()
        playbackState = parcel.readInt().let { if (it == -1) null else PlayMode::class.java.enumConstants[it] }
        playerRecordingState = parcel.readParcelable(PlayerRecordingState::class.java.classLoader)
        playerMarkingState = parcel.readParcelable(PlayerMarkingState::class.java.classLoader)
        useAccelerometer = parcel.readByte() != 0.toByte()
        currentPosition = parcel.readLong()
        highlightPosition = parcel.readLong()
        playMode = parcel.readInt().let { if (it == -1) null else VideoMode::class.java.enumConstants[it] }
        isMuted = parcel.readByte() != 0.toByte()
        isReady = parcel.readByte() != 0.toByte()
        isBuffering = parcel.readByte() != 0.toByte()
        isVisible = parcel.readByte() != 0.toByte()
        isFullscreen = parcel.readByte() != 0.toByte()
        isLooping = parcel.readByte() != 0.toByte()
        isSeeking = parcel.readByte() != 0.toByte()
        isControlsVisible = parcel.readByte() != 0.toByte()
        isAutoPlay = parcel.readByte() != 0.toByte()
        isSoundEnabled = parcel.readByte() != 0.toByte()
        isFirstFrameShown = parcel.readByte() != 0.toByte()
        isScrubbing = parcel.readByte() != 0.toByte()
        isTouchActive = parcel.readByte() != 0.toByte()
        isSaved = parcel.readByte() != 0.toByte()
    }

    fun isRecordingDisabled() = recordingMode == RecordingMode.DISABLED

    fun isPaused() = playbackState == PlayMode.PAUSED

    fun isPlaying() = playbackState == PlayMode.PLAYING

    /**
     * Returns false when no recording state is attached, and true only in SAVING.
     */
    fun isSaving() = playerRecordingState?.let {
        it.recordingProcessState === PlayerRecordingState.RecordingProcessState.SAVING
    } ?: false

    /**
     * Any playMode other than HIGHLIGHT, including null, reads currentPosition.
     */
    fun getCurrentPosition() =
        if (VideoMode.HIGHLIGHT == playMode) highlightPosition else currentPosition

    /**
     * True when at least two of isVisible, isBuffering and isReady are set. For example, visible
     * and buffering gives true, while ready alone gives false.
     */
    fun hasMultipleFlags() = (isVisible && isBuffering) or (isVisible && isReady) or (isBuffering && isReady)

    /**
     * Lists only some fields; isLoaded, recordingMode, highlightPosition and the UI flags are left
     * out.
     */
    override fun toString(): String {
        return "PlayerState{" +
                "needProgressRestore=" + needProgressRestore +
                ", playbackState=" + playbackState +
                ", playerRecordingState=" + playerRecordingState +
                ", playerMarkingState=" + playerMarkingState +
                ", useAccelerometer=" + useAccelerometer +
                ", currentPosition=" + currentPosition +
                ", playMode=" + playMode +
                '}'
    }

    /**
     * Write order must match the parcel constructor's read order, since moving or dropping one
     * line shifts every later field. isActive is not written.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (recordingMode == null) -1 else recordingMode!!.ordinal)
        dest.writeByte(if (isLoaded) 1.toByte() else 0)
        dest.writeByte(if (needProgressRestore) 1.toByte() else 0)
        dest.writeInt(if (playbackState == null) -1 else playbackState!!.ordinal)
        dest.writeParcelable(playerRecordingState, flags)
        dest.writeParcelable(playerMarkingState, flags)
        dest.writeByte(if (useAccelerometer) 1.toByte() else 0)
        dest.writeLong(currentPosition)
        dest.writeLong(highlightPosition)
        dest.writeInt(if (playMode == null) -1 else playMode!!.ordinal)
        dest.writeByte(if (isMuted) 1.toByte() else 0)
        dest.writeByte(if (isReady) 1.toByte() else 0)
        dest.writeByte(if (isBuffering) 1.toByte() else 0)
        dest.writeByte(if (isVisible) 1.toByte() else 0)
        dest.writeByte(if (isFullscreen) 1.toByte() else 0)
        dest.writeByte(if (isLooping) 1.toByte() else 0)
        dest.writeByte(if (isSeeking) 1.toByte() else 0)
        dest.writeByte(if (isControlsVisible) 1.toByte() else 0)
        dest.writeByte(if (isAutoPlay) 1.toByte() else 0)
        dest.writeByte(if (isSoundEnabled) 1.toByte() else 0)
        dest.writeByte(if (isFirstFrameShown) 1.toByte() else 0)
        dest.writeByte(if (isScrubbing) 1.toByte() else 0)
        dest.writeByte(if (isTouchActive) 1.toByte() else 0)
        dest.writeByte(if (isSaved) 1.toByte() else 0)
    }

    /**
     * The slot depends on playMode at call time. For example, 5000 set while in HIGHLIGHT is no
     * longer what getCurrentPosition returns once playMode changes to another mode.
     */
    fun setCurrentPosition(position: Long) {
        if (VideoMode.HIGHLIGHT == this.playMode)
            this.highlightPosition = position
        else
            this.currentPosition = position
    }

    /**
     * The mode comes from the caller, and playMode is ignored.
     */
    fun getPosition(mode: VideoMode) =
        if (VideoMode.HIGHLIGHT == mode) highlightPosition else currentPosition

    fun setPosition(mode: VideoMode, position: Long) {
        if (VideoMode.HIGHLIGHT == mode)
            this.highlightPosition = position
        else
            this.currentPosition = position
    }

    /**
     * No file descriptors are written, so there are no content flags.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object PlayerStateChecks {
        @JvmField
        val CREATOR: Parcelable.Creator<PlayerState> = object : Parcelable.Creator<PlayerState> {
            override fun createFromParcel(parcel: Parcel): PlayerState {
                return PlayerState(parcel)
            }

            override fun newArray(size: Int): Array<PlayerState?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Every process state except IDLE and PREVIEW counts as active, and a missing recording
         * state counts as inactive.
         */
        fun isRecordingActive(playerState: PlayerState) = playerState.playerRecordingState?.let {
            it.recordingProcessState != PlayerRecordingState.RecordingProcessState.IDLE && it.recordingProcessState != PlayerRecordingState.RecordingProcessState.PREVIEW
        } ?: false

        /**
         * Any marking state other than IDLE counts as active, and a null marking state counts as
         * inactive.
         */
        fun isMarkingActive(playerState: PlayerState) = playerState.playerMarkingState?.let {
            it.markingProcessState != PlayerMarkingState.MarkingProcessState.IDLE
        } ?: false
    }

    /**
     * There is no primary constructor, so every property initializer, including these later ones,
     * runs before any secondary constructor body. Values read from the parcel are therefore not
     * reset to these defaults.
     */
    var isMuted = false

    var isFullscreen = false

    var isLooping = false

    var isSeeking = false

    var isControlsVisible = false

    @JvmField
    var isFirstFrameShown = false

    @JvmField
    var isScrubbing = false

    var isTouchActive = false
    var isSaved = false

    @JvmField
    var playMode: VideoMode? = null
}
