/*
 * Maps each EventType2 ordinal to a switch case number: TIME_CHANGED gets 1, and every other type
 * keeps the default 0.
 */
package com.syvonex.adsplayer.plugin.selector;

import com.syvonex.adsplayer.plugin.model.EventType2;

public final class EventTypeSwitchMap {
    public static final int[] $SwitchMap$com$syvonex$adsplayer$plugin$model$EventType2 = new int[EventType2.values().length];

    static {
        $SwitchMap$com$syvonex$adsplayer$plugin$model$EventType2[EventType2.TIME_CHANGED.ordinal()] = 1;
    }
}
