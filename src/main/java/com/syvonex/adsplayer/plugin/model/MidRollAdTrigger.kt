/*
 * Base for triggers keyed to playback position: onEvent forwards only TimeChangedEvent instances
 * to onTimeChanged, and matches runs matchesTime only for a TimeChangedEvent whose type also
 * passes the parent's check.
 */
package com.syvonex.adsplayer.plugin.model

import android.util.Log

sealed class MidRollAdTrigger : VideoAdTrigger(EventType2.TIME_CHANGED) {

    override fun onEvent(event: Event2) {
        if (event is TimeChangedEvent) {
            onTimeChanged(event)
        }
    }

    override fun matches(event: Event2): Boolean {
        Log.e("VideoAdTriggerFile", "Wrong usage of trigger method for \"MidRollAdTrigger\"")

        if (event is TimeChangedEvent && super.matches(event)) {
            return matchesTime(event)
        }

        return false
    }

    abstract fun matchesTime(event: TimeChangedEvent): Boolean

    abstract fun onTimeChanged(event: TimeChangedEvent)
}
