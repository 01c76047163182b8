/*
 * Keeps PlayerState and the visibility of PlayerControls elements in step. Each public setter
 * stores one flag in playerState and then calls the update methods whose conditions read it. Each
 * update method combines several flags with the recording and marking checks and passes VISIBLE,
 * GONE or INVISIBLE to PlayerControls.changeVisibility. Most conditions hide their control during
 * recording or marking, so setEventState and setMarkingState rerun most updates. Icons change only
 * while the controls are attached to a window, though the state is stored either way.
 */
package com.syvonex.playerui

import android.view.View
import com.syvonex.player.sdk.VideoMode
import com.syvonex.playerui.customview.SyvonexPlayerSwitch
import com.syvonex.playerui.ui.player.PlayerControls

class PlayerControlsPresenter(
    private val playerControls: PlayerControls,
    val playerState: PlayerState
) {

    init {
        PlayerUtils.requireNonNullWithName(playerControls, "Make sure player controls is not null.")
        PlayerUtils.requireNonNullWithName(playerState, "Make sure player state is not null.")
    }

    /**
     * The flag is stored in playerState.isMuted, which updateMenu, updatePlayModes, updateCutClip,
     * updateCutSection and updateAddTag require to be true, so setMinimized(false) hides all five.
     */
    fun setMinimized(isMinimized: Boolean) {
        playerState.isMuted = isMinimized
        val icon =
            if (isMinimized) R.drawable.syvonex_player_icv_player_minimize else R.drawable.syvonex_player_icv_player_maximize
        val drawable = DrawableCache.getTintedDrawable(
            playerControls.context, R.color.syvonex_player_buttons_selector, icon
        )
        if (playerControls.isAttachedToWindow) {
            playerControls.minMax.setImageDrawable(drawable)
        }
        updateExecutionProgress(isMinimized)
        updatePlayModes()
        updateAddTag()
        updateMenu()

        updateCutClip()
        updateCutSection()
        updateMinMax()

    }

    fun setCutClipEnabled(isEnabled: Boolean) {
        playerState.isLooping = isEnabled
        updateCutClip()
    }

    fun setCutSectionEnabled(isEnabled: Boolean) {
        playerState.isSeeking = isEnabled
        updateCutSection()
    }

    fun setMenuEnabled(isEnabled: Boolean) {
        playerState.isControlsVisible = isEnabled
        updateMenu()
    }

    /**
     * updateMinMax shows min/max when isBuffering or isVisible is true, so this flag and the one
     * from setMinMaxEnabled act as alternatives.
     */
    fun setPlayModesEnabled(isEnabled: Boolean) {
        playerState.isBuffering = isEnabled
        updatePlayModes()
        updateMinMax()
    }

    fun setMinMaxEnabled(isEnabled: Boolean) {
        playerState.isVisible = isEnabled
        updatePlayModes()
        updateMinMax()
    }

    fun setLiveEnabled(isEnabled: Boolean) {
        playerState.isReady = isEnabled
        updatePlayModes()
        updateMinMax()
    }

    /**
     * Progress shows only while minimized, so the minimized flag kept in isMuted is passed on;
     * isVisible true while not minimized still leaves it GONE.
     */
    fun setProgressVisible(isVisible: Boolean) {
        playerState.isFirstFrameShown = isVisible
        updateExecutionProgress(playerState.isMuted)
    }

    fun setLogoEnabled(isEnabled: Boolean) {
        playerState.isSoundEnabled = isEnabled
        updateApplicationLogo()

    }

    fun setEnabled(isEnabled: Boolean) {
        playerState.isLoaded = isEnabled
    }

    fun setEventLogoEnabled(isEnabled: Boolean) {
        playerState.isAutoPlay = isEnabled
        updateEventLogo()

    }

    fun setBackAllowed(isAllowed: Boolean) {
        playerState.isSaved = isAllowed
        updateBackButton()
    }

    /**
     * isTouchActive must be true for min/max to show at all.
     */
    fun setMinMaxAllowed(isAllowed: Boolean) {
        playerState.isTouchActive = isAllowed
        updateMinMax()
    }

    /**
     * HD and any unlisted mode select CENTER, PANORAMIC selects RIGHT and HIGHLIGHT selects LEFT.
     * Cut clip and cut section hide in HIGHLIGHT but are not refreshed here; they change on the
     * next call that runs their update methods.
     */
    fun setMode(mode: VideoMode) {
        playerState.playMode = mode
        if (playerControls.isAttachedToWindow) {
            when (mode) {
                VideoMode.HD -> playerControls.modeSwitcher.setSwitchToggleState(SyvonexPlayerSwitch.SwitchPosition.CENTER)
                VideoMode.PANORAMIC -> playerControls.modeSwitcher.setSwitchToggleState(SyvonexPlayerSwitch.SwitchPosition.RIGHT)
                VideoMode.HIGHLIGHT -> playerControls.modeSwitcher.setSwitchToggleState(SyvonexPlayerSwitch.SwitchPosition.LEFT)
                else -> playerControls.modeSwitcher.setSwitchToggleState(SyvonexPlayerSwitch.SwitchPosition.CENTER)
            }
        }
    }

    /**
     * PLAYING shows the pause icon and every other state the play icon; rescheduleAutoHide runs
     * even when the icon is not applied because the controls are detached.
     */
    fun setPlayState(playState: PlayMode) {
        playerState.playbackState = playState
        val icon =
            if (playState == PlayMode.PLAYING) R.drawable.syvonex_player_icv_player_pause else R.drawable.syvonex_player_icv_player_play
        val drawable = DrawableCache.getTintedDrawable(
            playerControls.context, R.color.syvonex_player_buttons_selector, icon
        )
        if (playerControls.isAttachedToWindow) {
            playerControls.playPause.setImageDrawable(drawable)
        }
        playerControls.rescheduleAutoHide()

    }

    /**
     * Back is shown only when isSaved is set and neither a recording nor a marking is active.
     */
    private fun updateBackButton() {
        PlayerControls.changeVisibility(playerControls,
            PlayerControls.ControlId.BACK_BUTTON,
            if (playerState.isSaved && !PlayerState.isRecordingActive(playerState) && !PlayerState.isMarkingActive(playerState)) View.VISIBLE else View.GONE
        )
    }

    private fun updateMenu() {
        PlayerControls.changeVisibility(playerControls,
            PlayerControls.ControlId.MENU,
            if (playerState.isMuted && !PlayerState.isRecordingActive(playerState) && !PlayerState.isMarkingActive(playerState) && playerState.isControlsVisible) View.VISIBLE else View.GONE
        )
    }

    // Min/max stays hidden while a recording or a marking is in progress.
    private fun updateMinMax() {
        // A missing recording state counts as allowed; otherwise only IDLE and PREVIEW allow
        // min/max.
        val recordingState = playerState.playerRecordingState
        val isRecordingAllowed: Boolean = if (recordingState != null) {
            (recordingState.recordingProcessState == PlayerRecordingState.RecordingProcessState.IDLE || recordingState.recordingProcessState == PlayerRecordingState.RecordingProcessState.PREVIEW)
        } else {
            true
        }
        val markingState = playerState.playerMarkingState
        // Carries the recording result forward, so this value is the combined check: PREPARE and
        // MARKING block it, and a missing marking state leaves the recording result.
        val isMarkingAllowed: Boolean = if (markingState != null) {
            isRecordingAllowed && markingState.markingProcessState != PlayerMarkingState.MarkingProcessState.PREPARE && markingState.markingProcessState != PlayerMarkingState.MarkingProcessState.MARKING
        } else {
            isRecordingAllowed
        }
        // Example: recording PREVIEW, no marking state, isBuffering false, isVisible true and
        // isTouchActive true give VISIBLE; the same with isTouchActive false gives GONE.
        PlayerControls.changeVisibility(playerControls,
            PlayerControls.ControlId.MIN_MAX,
            if (isMarkingAllowed && (playerState.isBuffering || playerState.isVisible) && playerState.isTouchActive) View.VISIBLE else View.GONE
        )
    }

    /**
     * Takes the minimized flag as a parameter: true with isFirstFrameShown true shows progress,
     * while false hides it whatever isFirstFrameShown holds.
     */
    private fun updateExecutionProgress(isMinimized: Boolean) {
        if (isMinimized) {
            PlayerControls.changeVisibility(playerControls,
                PlayerControls.ControlId.EXECUTION_PROGRESS, if (playerState.isFirstFrameShown) View.VISIBLE else View.GONE
            )
        } else PlayerControls.changeVisibility(playerControls, PlayerControls.ControlId.EXECUTION_PROGRESS, View.GONE)
    }

    /**
     * Only a recording hides play/pause, so setMarkingState does not call this; setEventState is
     * its only caller.
     */
    private fun updatePlayPause() {
        PlayerControls.changeVisibility(playerControls,
            PlayerControls.ControlId.PLAY_PAUSE, if (!PlayerState.isRecordingActive(playerState)) View.VISIBLE else View.GONE
        )
    }

    /**
     * isActive is not set anywhere in this class, so the indicator follows whatever other code
     * wrote there.
     */
    fun updateLiveIndicator() {
        val liveIndicator =
            (playerState.isActive && !PlayerState.isRecordingActive(playerState) && !PlayerState.isMarkingActive(playerState))
        PlayerControls.changeVisibility(playerControls,
            PlayerControls.ControlId.LIVE_INDICATOR,
            if (liveIndicator) View.VISIBLE else View.GONE
        )
    }

    /**
     * Uses INVISIBLE rather than GONE, so the logo keeps its layout space. Marking is not checked,
     * and setMarkingState skips this update.
     */
    fun updateApplicationLogo() {
        val isVisible =
            (!PlayerState.isRecordingActive(playerState) && playerState.isSoundEnabled && !playerState.isRecordingDisabled())
        PlayerControls.changeVisibility(playerControls,
            PlayerControls.ControlId.APPLICATION_LOGO,
            if (isVisible) View.VISIBLE else View.INVISIBLE
        )
    }

    fun updateEventLogo() {
        val isVisible =
            (!PlayerState.isRecordingActive(playerState) && !PlayerState.isMarkingActive(playerState) && playerState.isAutoPlay && !playerState.isRecordingDisabled())
        PlayerControls.changeVisibility(playerControls,
            PlayerControls.ControlId.EVENT_LOGO,
            if (isVisible) View.VISIBLE else View.INVISIBLE
        )
    }

    private fun updatePlayModes() {
        PlayerControls.changeVisibility(playerControls,
            PlayerControls.ControlId.PLAY_MODES,
            if (playerState.hasMultipleFlags() && playerState.isMuted && !PlayerState.isRecordingActive(playerState) && !PlayerState.isMarkingActive(playerState)) View.VISIBLE else View.GONE
        )
    }

    /**
     * Example: minimized, isLooping true and mode PANORAMIC with nothing recording or marking give
     * VISIBLE; once the stored mode is HIGHLIGHT, the next call gives GONE.
     */
    private fun updateCutClip() {
        PlayerControls.changeVisibility(playerControls,
            PlayerControls.ControlId.CUT_CLIP,
            if (!PlayerState.isRecordingActive(playerState) && !PlayerState.isMarkingActive(playerState) && playerState.isMuted && playerState.isLooping && playerState.playMode != VideoMode.HIGHLIGHT) View.VISIBLE else View.GONE
        )
    }

    private fun updateCutSection() {
        PlayerControls.changeVisibility(playerControls,
            PlayerControls.ControlId.CUT_SECTION,
            if (!PlayerState.isRecordingActive(playerState) && !PlayerState.isMarkingActive(playerState) && playerState.isMuted && playerState.isSeeking && playerState.playMode != VideoMode.HIGHLIGHT) View.VISIBLE else View.GONE
        )
    }

    /**
     * Hidden as INVISIBLE during recording or marking, so the name keeps its layout space.
     */
    private fun updateEventName() {
        PlayerControls.changeVisibility(playerControls,
            PlayerControls.ControlId.EVENT_NAME,
            if (!PlayerState.isRecordingActive(playerState) && !PlayerState.isMarkingActive(playerState)) View.VISIBLE else View.INVISIBLE
        )
    }

    /**
     * Add tag needs both the minimized flag in isMuted and isFullscreen, which nothing in this
     * class sets.
     */
    fun updateAddTag() {
        PlayerControls.changeVisibility(playerControls,
            PlayerControls.ControlId.ADD_TAG,
            if (!PlayerState.isRecordingActive(playerState) && !PlayerState.isMarkingActive(playerState) && playerState.isMuted && playerState.isFullscreen) View.VISIBLE else View.GONE
        )
    }

    /**
     * The state is stored before the updates, which read recording status from playerState; every
     * update method except updateExecutionProgress is rerun.
     */
    fun setEventState(recordingState: PlayerRecordingState) {
        this.playerState.playerRecordingState = recordingState
        updateAddTag()
        updatePlayPause()
        updatePlayModes()
        updateCutClip()
        updateCutSection()
        updateBackButton()
        updateMenu()
        updateEventLogo()
        updateApplicationLogo()
        updateMinMax()
        updateEventName()
        updateLiveIndicator()
    }

    /**
     * Reruns the same updates as setEventState except updatePlayPause and updateApplicationLogo,
     * whose conditions do not check marking.
     */
    fun setMarkingState(markingState: PlayerMarkingState) {
        this.playerState.playerMarkingState = markingState
        updateAddTag()
        updatePlayModes()
        updateCutClip()
        updateCutSection()
        updateBackButton()
        updateMenu()
        updateEventLogo()
        updateMinMax()
        updateEventName()
        updateLiveIndicator()
    }

    companion object

}
