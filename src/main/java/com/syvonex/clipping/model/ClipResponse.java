/*
 * Mutable holder for a list of EventClip and an Integer count. Both stay null until their setters
 * run, and setClips stores the given list reference without copying it.
 */
package com.syvonex.clipping.model;

import java.util.List;

public final class ClipResponse {
    private List<EventClip> clips;
    private Integer count;

    public final List<EventClip> getClips() {
        return this.clips;
    }

    public final Integer getCount() {
        return this.count;
    }

    public final void setClips(List<EventClip> list) {
        this.clips = list;
    }

    public final void setCount(Integer num) {
        this.count = num;
    }
}
