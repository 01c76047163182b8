/*
 * Returns the first ad, in list order, whose trigger's matches accepts the event, or null when
 * none does or the list is empty.
 */
package com.syvonex.adsplayer.plugin.selector;

import com.syvonex.adsplayer.plugin.model.Event2;
import com.syvonex.adsplayer.plugin.model.VideoAd;
import com.syvonex.adsplayer.plugin.model.VideoAdTrigger;

import java.util.List;

public final class TriggerFinder {
    public static final VideoAd findMatching(List ads, Event2 event) {
        return findFirstMatch(ads, event);
    }

    private static final <E extends VideoAd<? extends VideoAdTrigger>> E findFirstMatch(List<? extends E> $this$findFirstMatch, Event2 event) {
        for (E ad : $this$findFirstMatch) {
            // The loop stops at the first true, so any later matching ads are not consulted.
            if (ad.getTrigger().matches(event)) {
                return ad;
            }
        }
        return null;
    }
}
