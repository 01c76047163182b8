package com.syvonex.playerui;

/**
 * Visibility phase of the player controls, kept in PlayerState.recordingMode.
 */
public enum RecordingMode {
    DISABLED, VISIBLE, HIDDEN, SHOWING, HIDING
}
