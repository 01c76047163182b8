/*
 * Turns edit-clip player events into EditClipPlayerState writes and into icon and visibility
 * changes on EditClipControls. Each method first records the value in the state, then updates the
 * matching control where one exists. The play/pause icon follows the playback state, the min/max
 * icon follows the minimized flag, and the share button follows visible. After a playback change,
 * the controls are asked to refresh from the state.
 */
package tv.syvonex.coaching.ui.event.editclipdialog

import android.view.View
import android.widget.ImageView

import com.syvonex.player.sdk.VideoMode

import tv.syvonex.coaching.R
import tv.syvonex.coaching.ResourceIds
import analytics.Preconditions
import tv.syvonex.coaching.ui.event.player.PlayerState
import tv.syvonex.coaching.util.ViewUtils

internal class EditClipPresenter(private val controls: EditClipControls, private val playerState: EditClipPlayerState) {

    init {
        Preconditions.checkNotNull(controls, "Make sure player controls is not null.")
        Preconditions.checkNotNull(playerState, "Make sure player state is not null.")
    }

    fun setMinMaxState(minimized: Boolean) {
        // The minimized flag is stored in seekPending, which is also the field that gets parceled.
        playerState.seekPending = minimized

        val minMaxDrawable = ViewUtils.getCachedTintedDrawable(
                controls.context, R.color.player_buttons_selector,
                if (minimized) R.drawable.icv_player_minimize else R.drawable.icv_player_maximize)
        val minMaxButton = controls.findViewById<ImageView>(ResourceIds.min_max)
        minMaxButton?.setImageDrawable(minMaxDrawable)

        // Runs after the icon swap; visibility depends on interactive and fullScreen, not on the
        // minimized flag.
        updateMinMaxVisibility()
    }

    fun applyControlsVisibility(playerVisible: Boolean) {
        controls.setEditMenuVisible(playerVisible)
        // When the player becomes visible while share is marked hidden, the share button is hidden
        // again after the edit menu is shown.
        if (playerVisible && !playerState.visible) {
            setButtonVisible(EditClipControls.ViewType.SHARE_BUTTON, playerState.visible)
        }
    }

    fun setPlayerEnabled(enabled: Boolean) {
        playerState.enabled = enabled
    }

    fun setShareVisible(visible: Boolean) {
        playerState.visible = visible
        setButtonVisible(EditClipControls.ViewType.SHARE_BUTTON, visible)
    }

    fun onPlaybackStateChanged(state: PlayerState) {
        playerState.playbackState = state
        // PLAYING shows the pause icon; every other state, including UNDEFINED and PAUSED, shows
        // the play icon.
        val minMaxDrawable = ViewUtils.getCachedTintedDrawable(controls.context,
                R.color.player_buttons_selector,
                if (state == PlayerState.PLAYING) R.drawable.icv_player_pause else R.drawable.icv_player_play)
        val view = controls.findViewById<ImageView>(ResourceIds.play_pause)
        view?.setImageDrawable(minMaxDrawable)

        controls.updateControlsFromState()
    }

    private fun updateMinMaxVisibility() {
        // The leading true does not affect the result. With fullScreen true and interactive false
        // the button is VISIBLE; with interactive true or fullScreen false it is GONE.
        val visible = true and !playerState.interactive and playerState.fullScreen
        controls.setControlVisibility(EditClipControls.ViewType.MIN_MAX, if (visible) View.VISIBLE else View.GONE)
    }

    fun setPlayMode(playMode: VideoMode) {
        playerState.playMode = playMode
    }

    /**
     * Only toolbar items are affected; the state is not updated here.
     */
    fun setButtonVisible(viewType: EditClipControls.ViewType, isVisible: Boolean) {
        controls.setToolbarItemVisible(viewType, isVisible)
    }
}
