/*
 * Event tagged TIME_CHANGED that carries a position and a duration as longs. The constructor takes
 * position first, even though the fields are declared with duration first.
 */
package com.syvonex.adsplayer.plugin.model;

public class TimeChangedEvent extends Event2 {
    private final long duration;
    private final long position;

    public TimeChangedEvent(long position, long duration) {
        super(EventType2.TIME_CHANGED);
        this.position = position;
        this.duration = duration;
    }

    public final long getPosition() {
        return this.position;
    }

    public final long getDuration() {
        return this.duration;
    }
}
