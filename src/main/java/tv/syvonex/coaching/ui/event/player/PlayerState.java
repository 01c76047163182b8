/*
 * Playback states of the player: undefined, playing or paused.
 */
package tv.syvonex.coaching.ui.event.player;

public enum PlayerState {
    UNDEFINED,
    PLAYING,
    PAUSED,
}
