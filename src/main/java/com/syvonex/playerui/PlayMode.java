/*
 * Enumerates the playback states, with UNDEFINED alongside PLAYING and PAUSED.
 */
package com.syvonex.playerui;

public enum PlayMode {
    UNDEFINED, PLAYING, PAUSED
}
