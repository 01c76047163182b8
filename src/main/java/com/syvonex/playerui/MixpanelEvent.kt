/*
 * Subclasses name a Mixpanel event and write its properties into a given builder; track fills that
 * builder, reads its properties and sends them with the name to MixpanelAPI.track.
 */
package com.syvonex.playerui

import android.util.Log
import com.mixpanel.android.mpmetrics.MixpanelAPI

abstract class MixpanelEvent {
    abstract fun eventName(): String
    abstract fun prepareValues(properties: MixpanelPropertyBuilder): MixpanelPropertyBuilder

    private val debugLogging = false

    companion object {
        @JvmStatic
        fun track(
            event: MixpanelEvent,
            mixpanel: MixpanelAPI,
            properties: MixpanelPropertyBuilder
        ) {
            // The returned builder is ignored, so a subclass must write into the builder it
            // receives.
            event.prepareValues(properties)
            val values = properties.properties
            if (event.debugLogging) {
                Log.i("Mixpanel", "Event:${event.eventName()}. Values: $values")
            }
            mixpanel.track(event.eventName(), values)
        }
    }
}
