/*
 * Base event that carries only an EventType2 tag, set once at construction; subclasses add their
 * own data.
 */
package com.syvonex.adsplayer.plugin.model;

public class Event2 {
    private final EventType2 type;

    public Event2(EventType2 type) {
        this.type = type;
    }

    public final EventType2 getType() {
        return this.type;
    }
}
