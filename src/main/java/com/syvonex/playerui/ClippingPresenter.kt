/*
 * Drives a clip-recording session over a player. setQuality marks the start at the player's
 * current timestamp and posts a countdown that ticks once per second. stopRecording marks the end,
 * pauses the player and passes the start/end range to ClippingService.createClip. The result of
 * createClip comes back through ClipResultHandler to the clip event listener. recordingState is
 * one shared object that is pushed to playerControls after each phase change (PREPARE, RECORDING,
 * SAVING). isRecording and recordStartedAt gate both the timer and the stop logic.
 * setRecording(true) is the common reset path, and release stops any recording before it nulls the
 * player, the listeners and the service.
 */
package com.syvonex.playerui

import android.content.Context
import android.os.Handler
import android.text.format.DateUtils
import android.util.Log
import android.view.View
import app.clipping.ClippingService
import com.syvonex.clipping.api.data.SourceData
import com.syvonex.clipping.api.data.TimeRange
import com.syvonex.clipping.model.EventClip
import com.syvonex.core.model.Failure
import com.syvonex.core.usecase.Cancelable
import com.syvonex.core.usecase.Result
import com.syvonex.player.sdk.SyvonexPlayer2
import com.syvonex.player.sdk.VideoMode
import java.util.concurrent.TimeUnit

class ClippingPresenter(
    private var context: Context,
    private val sourceData: SourceData,
    private var player: SyvonexPlayer2?,
    private var playbackListener: PlaybackListener?,
    private var clipEventListener: ClipEventListener?,
    private var playerControls: PlayerControlsPresenter?
) : PlayerController {

    private var cancelable: Cancelable? = null

    /**
     * Created from the context at construction. release destroys it and sets it to null, so any
     * later createClip call is skipped by the safe call.
     */
    private var clippingService: ClippingService? =
        ClippingService(context)

    /**
     * Set to true only after setQuality's try block succeeds, and cleared by stopRecording. The
     * timer loop and isSaving both depend on it.
     */
    private var isRecording = false
    /**
     * Player timestamp when recording began. It is the base for the countdown and for the
     * minimum-length check.
     */
    private var recordStartedAt = 0
    /**
     * Clip bounds in player milliseconds. They are truncated to whole seconds for the TimeRange
     * and the default clip name.
     */
    private var clipStartTime = 0
    private var clipEndTime = 0

    private var fullscreen = false
    private var customName: String? = null

    /**
     * A single instance shared with playerControls through setEventState. getRecordingState
     * returns this same object, so callers see later changes to it.
     */
    private val recordingState = PlayerRecordingState()
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the presenter, and
     * timerRunnable runs on that thread.
     */
    private val handler = Handler()

    private var blinkVisible = true

    /**
     * Each tick computes remaining = limit − (now − recordStartedAt) and shows it through onError.
     * For example, a start at 10_000 and a current time of 40_000 gives 120_000 − 30_000 = 90_000
     * ms, shown as "01:30". When the value goes negative, the recording is stopped and onStop
     * fires. The tick still reposts once more, and the next tick finds isRecording false and ends
     * the loop by removing callbacks.
     */
    private val timerRunnable = object : Runnable {
        override fun run() {
            player?.takeIf { it != null && isRecording }?.let {
                val timeLeft = (RECORD_TIME_LIMIT_MILLIS - (it.getCurrentTimestamp() - recordStartedAt))
                playbackListener?.onError(
                    DateUtils.formatElapsedTime(
                        TimeUnit.MILLISECONDS.toSeconds(
                            timeLeft
                        )
                    )
                )

                if (timeLeft < 0) {
                    stopRecording(false)
                    playbackListener?.onStop()
                }
                blinkVisible = !blinkVisible
                handler.postDelayed(this, TimeUnit.SECONDS.toMillis(1))
            } ?: handler.removeCallbacks(this)
        }
    }

    private fun stopTimer() {
        handler.removeCallbacks(timerRunnable)
    }

    override fun reset() {
        setRecording(true)
    }

    override fun isPlaying() = stopRecording(false)

    override fun getRecordingState(): PlayerRecordingState {
        // endTime is refreshed to clipStartTime plus the player's current position, but only while
        // a player is attached.
        player?.let { recordingState.endTime = clipStartTime + it.getCurrentPosition() }
        return recordingState
    }

    override fun isSaving(): Boolean {
        return player != null && isRecording
    }

    override fun isFullscreen() = fullscreen

    /**
     * With a player attached, this resets through setRecording(true), shows the start-recording
     * title and calls onStart. recordingState is reset and pushed to the controls even when there
     * is no player.
     */
    override fun pause() {
        player?.let {
            setRecording(true)

            playbackListener?.apply {
                onTitleChanged(context.getString(R.string.syvonex_player_message_start_recording))
                onQualityChanged(View.GONE)
                onStart()
            }
        }
        recordingState.reset()
        playerControls?.setEventState(recordingState)
    }

    override fun resume() {
        setRecording(true)
        // Must come after setRecording(true), which sets fullscreen to false whenever a playback
        // listener is present.
        fullscreen = true
        recordingState.recordingProcessState = PlayerRecordingState.RecordingProcessState.PREPARE
        playerControls?.setEventState(recordingState)

        playbackListener?.apply {
            onProgress(0)
            onSeek(0)
            onBufferingChanged(View.GONE)
            onPause()
            onTitleChanged(context.getString(R.string.syvonex_player_message_start_recording))
        }
    }

    /**
     * Releases resources used
     */
    override fun release() {
        // Passing true skips the minimum-length check and leaves the player unpaused. A running
        // recording is still handed to createClip before the service is destroyed below.
        stopRecording(true)
        clippingService?.destroy()
        clippingService = null
        playbackListener = null
        player = null
        playerControls = null
    }

    /**
     * Stops the current recording and saves the clip.
     * Returns false if the recording is too short, is not running or could not be stopped.
     *
     * @param isRelease boolean flag to indicate from where is called,
     */
    fun stopRecording(isRelease: Boolean): Boolean {
        player?.let { player ->
            val currentTimestamp = player.getCurrentTimestamp()
            // End of event means the timestamp is within RECORDING_DELTA of the offset. For
            // example, with an offset of 600_000, any timestamp at or above 598_000 counts, which
            // lets clips shorter than the minimum through at the end of the event.
            val isEndOfEvent = currentTimestamp >= player.getTimestampOffset() - RECORDING_DELTA
            // For example, a start at 10_000 and a current time of 11_500 is only 1_500 ms, below
            // 2_000, so the stop is rejected unless it is the end of the event or a release. This
            // check runs before the isRecording check.
            if (currentTimestamp - recordStartedAt < MINIMAL_RECORD_TIME_MILLIS &&
                !isEndOfEvent && !isRelease
            ) {

                Log.w(
                    "ClippingPresenter",
                    "Record time should at least ${TimeUnit.MILLISECONDS.toSeconds(MINIMAL_RECORD_TIME_MILLIS)} seconds long."
                )
                return false
            }
            if (!isRecording) {
                return false
            }
            // The end is captured before pausing, so the pause cannot shift it.
            clipEndTime = player.getCurrentTimestamp()
            try {
                isRecording = false
                // On release the player is not paused and the state is not moved to SAVING here.
                if (!isRelease) {
                    player.pause()
                    recordingState.recordingProcessState =
                        PlayerRecordingState.RecordingProcessState.SAVING
                }
                recordingState.endTime = clipEndTime
            } catch (e: Exception) {
                e.printStackTrace()
                clipEventListener?.onFailure(Failure.UnknownFailure(e))
                stopTimer()
                fullscreen = false
                setRecording(true)
                recordingState.reset()
                return false
            }
            stopTimer()
        }

        // When player is null the block above is skipped entirely, and a clip is still requested
        // from the stored clipStartTime and clipEndTime.
        fullscreen = false
        playbackListener?.apply {
            onTitleChanged(context.getString(R.string.syvonex_player_message_start_recording))
            onBufferingChanged(View.GONE)
            onSeek(0)
            onProgress(View.GONE)
        }

        if (!isRelease) playbackListener?.onQualityChanged(0)
        cancelable?.cancel()

        recordingState.recordingProcessState = PlayerRecordingState.RecordingProcessState.SAVING

        setRecording(true)
        //[start -> end] times
        val clip = TimeRange(
            TimeUnit.MILLISECONDS.toSeconds(clipStartTime.toLong()),
            TimeUnit.MILLISECONDS.toSeconds(clipEndTime.toLong())
        )
        val clipStartString =
            DateUtils.formatElapsedTime(TimeUnit.MILLISECONDS.toSeconds(clipStartTime.toLong()))
        val clipEndString = DateUtils.formatElapsedTime(TimeUnit.MILLISECONDS.toSeconds(clipEndTime.toLong()))

        // formatElapsedTime yields MM:SS under an hour, so a range of 65_900 to 90_000 ms gives
        // "Clip [01:05 - 01:30]".
        val defaultName = "Clip [${clipStartString} - $clipEndString]"

        // A title set through setTitle replaces the default name. The outcome arrives through
        // clipResultHandler, and the true returned below only means the request was issued.
        clippingService?.createClip(customName ?: defaultName, clip, sourceData, clipResultHandler)
        return true
    }

    /**
     * On success the clip goes to onClipEvent; on failure the raw exception is printed and the
     * failure goes to onFailure. A null clip or null failure is dropped silently.
     */
    inner class ClipResultHandler : (Result<EventClip, Failure>) -> Unit {
        override fun invoke(result: Result<EventClip, Failure>) {
            result.fold(
                { clip ->
                    clip?.let { clipEventListener?.onClipEvent(it) }
                },
                { failure ->
                    failure?.let {
                        it.rawException?.printStackTrace()
                        clipEventListener?.onFailure(it)
                    }
                }
            )
        }
    }

    /**
     * Does nothing at all when playbackListener is null, including leaving recordingState as it
     * is. With saving true, the state is cleared before it is pushed to the controls.
     */
    override fun setRecording(saving: Boolean) {
        playbackListener?.run {
            if (saving) {
                recordingState.reset()
            }
            playerControls?.setEventState(recordingState)
            onProgress(View.GONE)
            onQualityChanged(View.GONE)
            fullscreen = false
            onVolume(0)
        }
    }

    /**
     * Replaces the player that all player-based branches use; passing null makes those branches
     * fall back to their null paths.
     */
    override fun setListener(customListener: SyvonexPlayer2?) {
        player = customListener
    }

    /**
     * One instance is reused for every createClip call.
     */
    private val clipResultHandler = ClipResultHandler()

    override fun setRecordingState(restoredRecordingState: PlayerRecordingState) {
        // In portrait the restored state is ignored and everything is reset.
        if (PlayerUtils.isPortrait(context.resources)) {
            setRecording(true)
            return
        }
        // Only RECORDING and SAVING restore the clip bounds, and only when a listener is present.
        // isRecording is never set here, so recording does not resume. The caller's object is
        // reset in every branch.
        when (restoredRecordingState.recordingProcessState) {
            PlayerRecordingState.RecordingProcessState.RECORDING, PlayerRecordingState.RecordingProcessState.SAVING -> {
                playbackListener?.let {
                    if (restoredRecordingState.recordingProcessState == PlayerRecordingState.RecordingProcessState.RECORDING) {
                        it.onProgress(View.VISIBLE)
                    }
                    it.onSeek(0)
                    it.onBufferingChanged(View.GONE)
                    it.onBufferingChanged(View.GONE)
                    it.onSeek(0)
                    it.onProgress(View.GONE)

                    clipStartTime = restoredRecordingState.startTime
                    clipEndTime = restoredRecordingState.endTime
                    it.onVolume(View.GONE)
                }
                restoredRecordingState.reset()
            }
            else -> {
                restoredRecordingState.reset()
            }
        }
    }

    override fun setTitle(clipTitle: String?) {
        // Passing null restores the default "Clip [start - end]" name.
        customName = clipTitle
    }

    /**
     * Starts the actual record with selected [playMode]
     *
     * @param playMode  [VideoMode] video mode of recording [VideoMode]
     */
    override fun setQuality(playMode: VideoMode) {
        // The local copy lets the null check smart-cast.
        val playerControlsViewModel = playerControls
        if (playerControlsViewModel == null) {
            Log.e(
                "ClippingPresenter",
                " Can't start recording clip; playerControlsViewModel = null; playMode = $playMode"
            )

            return
        }
        // The RECORDING state is set and pushed before the player is checked. When there is no
        // player, the fallback at the end resets it through setRecording(true).
        recordingState.recordingProcessState = PlayerRecordingState.RecordingProcessState.RECORDING
        recordingState.recordMode = playMode
        playerControlsViewModel.setEventState(recordingState)

        player?.apply {
            // For example, with an offset of 600_000 the threshold is 597_000, so a position of
            // 598_500 jumps back to 597_000, which is 1 s before the end-of-event zone that
            // stopRecording uses.
            if (getCurrentTimestamp() >= getTimestampOffset() - RECORDING_DELTA - BLINKING_TIME_DELTA) {
                jumpToTimestamp(getTimestampOffset() - RECORDING_DELTA - BLINKING_TIME_DELTA)
            }

            // Removing callbacks first keeps repeated calls from running two countdown loops.
            handler.removeCallbacks(timerRunnable)
            handler.post(timerRunnable)

            try {
                recordStartedAt = getCurrentTimestamp()
                clickListener?.onClick(attachTouchListener)
                isRecording = true
            } catch (e: Exception) {
                e.printStackTrace()
                clipEventListener?.onFailure(Failure.UnknownFailure(e))
                // Inside apply, the player is the innermost receiver, so this pause() resolves to
                // the player's own pause rather than the presenter's.
                pause()
                stopTimer()
                fullscreen = false
                setRecording(true)
                return
            }

            // Read separately from recordStartedAt, so the two timestamps can differ slightly.
            clipStartTime = getCurrentTimestamp()
            recordingState.startTime = clipStartTime

            playbackListener?.apply {
                onTitleChanged(context.getString(R.string.syvonex_player_message_stop_recording))
                onVolume(View.INVISIBLE)
                onSeek(View.GONE)
                // The countdown first shows the full limit: 120_000 ms becomes "02:00".
                onError(
                    DateUtils.formatElapsedTime(
                        TimeUnit.MILLISECONDS.toSeconds(
                            RECORD_TIME_LIMIT_MILLIS
                        )
                    )
                )
                onBufferingChanged(View.VISIBLE)
            }
        } ?: run {
            stopTimer()
            setRecording(true)
        }
    }

    /**
     * All values are in milliseconds: a 2-minute limit, a 2 s minimum, a 2 s end-of-event margin
     * and a further 1 s margin for the start jump.
     */
    companion object {
        private const val RECORD_TIME_LIMIT_MILLIS = 120000L
        private const val MINIMAL_RECORD_TIME_MILLIS = 2000L
        private const val RECORDING_DELTA = 2000L
        private const val BLINKING_TIME_DELTA = 1000L
    }
}
