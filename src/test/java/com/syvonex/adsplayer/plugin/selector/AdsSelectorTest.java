/*
 * Traces one repeated ad with a 180000 ms mark against a series of playback times in an hour-long
 * video.
 */
package com.syvonex.adsplayer.plugin.selector;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.syvonex.adsplayer.plugin.model.Event2;
import com.syvonex.adsplayer.plugin.model.EventType2;
import com.syvonex.adsplayer.plugin.model.RepeatedAdTrigger;
import com.syvonex.adsplayer.plugin.model.TimeChangedEvent;
import com.syvonex.adsplayer.plugin.model.VideoAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The mid-roll rule EventActivity's ads rest on: an ad every 3 minutes of content, once per mark. */
@RunWith(RobolectricTestRunner.class)
public class AdsSelectorTest {

    @Test
    public void aRepeatedAdFiresOnceNearEachMark() {
        AdsSelector selector = new AdsSelector();
        VideoAd<RepeatedAdTrigger> ad = new VideoAd<>("ad", new RepeatedAdTrigger(180_000));
        selector.register(ad);
        // 100000 is 80 s short of the first mark at 180000.
        assertNull(selector.select(new TimeChangedEvent(100_000, 3_600_000)));
        // 178500 is 1.5 s before the mark and already counts as near it.
        assertSame(ad, selector.select(new TimeChangedEvent(178_500, 3_600_000)));
        // 180500 is past the same mark, which was used at 178500.
        assertNull(selector.select(new TimeChangedEvent(180_500, 3_600_000)));
        // 270000 lies halfway between marks.
        assertNull(selector.select(new TimeChangedEvent(270_000, 3_600_000)));
        // 361000 is 1 s past the second mark at 360000.
        assertSame(ad, selector.select(new TimeChangedEvent(361_000, 3_600_000)));
        // An ad that could not be shown gives its mark back.
        selector.dispatch(ad, new TimeChangedEvent(361_000, 3_600_000));
        assertSame(ad, selector.select(new TimeChangedEvent(362_000, 3_600_000)));
        // Events other than time changes select nothing.
        assertNull(selector.select(new Event2(EventType2.PLAYBACK_STARTED)));
    }
}
