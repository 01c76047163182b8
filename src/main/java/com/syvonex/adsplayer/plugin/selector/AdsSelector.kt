/*
 * Keeps registered ads bucketed by their trigger's event type and picks the ad to play for an
 * incoming event. register appends to the bucket in registration order, and select looks up the
 * bucket for the event's type. dispatch forwards an event to one ad's trigger so it can reset its
 * state.
 */
package com.syvonex.adsplayer.plugin.selector

import android.util.Log
import com.syvonex.adsplayer.plugin.model.Event2
import com.syvonex.adsplayer.plugin.model.EventType2
import com.syvonex.adsplayer.plugin.model.MidRollAdTrigger
import com.syvonex.adsplayer.plugin.model.TimeChangedEvent
import com.syvonex.adsplayer.plugin.model.VideoAd
import com.syvonex.adsplayer.plugin.model.VideoAdTrigger
import java.util.EnumMap

class AdsSelector {
    private val triggersByType: MutableMap<EventType2, MutableList<VideoAd<out VideoAdTrigger>>> =
        EnumMap(EventType2::class.java)

    fun register(ad: VideoAd<out VideoAdTrigger>) {
        val list = triggersByType[ad.getTrigger().type]
        if (list != null) {
            list.add(ad)
        } else {
            triggersByType[ad.getTrigger().type] =
                mutableListOf(ad)
        }
    }

    fun dispatch(ad: VideoAd<out VideoAdTrigger>, event: Event2) {
        ad.getTrigger().onEvent(event)
    }

    fun select(data: Event2): VideoAd<out VideoAdTrigger>? {
        val listTriggers = triggersByType[data.type] ?: return null

        when (data.type) {
            // Time events go straight to matchesTime, which latches triggers as a side effect. The
            // first match in registration order wins, and later ads are not checked. The cast
            // requires every ad under TIME_CHANGED to carry a MidRollAdTrigger.
            EventType2.TIME_CHANGED ->
                if (data is TimeChangedEvent) {
                    for (item in listTriggers) {
                        if ((item.getTrigger() as MidRollAdTrigger).matchesTime(data)) {
                            return item
                        }
                    }
                } else {
                    TriggerFinder.findMatching(listTriggers, data)
                    Log.e("AdsSelector", "Class type mismatch. list = $listTriggers data = $data")
                    return null
                }

            else -> return TriggerFinder.findMatching(listTriggers, data)
        }

        return null
    }

    fun clear() {
        triggersByType.clear()
    }
}
