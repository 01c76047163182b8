/*
 * Four enum values for a player's visibility, including two in-between states.
 */
package tv.syvonex.coaching.ui.event.player

enum class PlayerVisibility {
    VISIBLE, HIDDEN, HIDING, APPEARING
}
