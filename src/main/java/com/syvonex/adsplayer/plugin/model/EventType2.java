/*
 * Names the three event kinds that Event2 instances are tagged with.
 */
package com.syvonex.adsplayer.plugin.model;

public enum EventType2 {
    PLAYBACK_STARTED,
    PLAYBACK_FINISHED,
    TIME_CHANGED
}
