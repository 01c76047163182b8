/*
 * Sends named events to Mixpanel and offers a small fluent builder for watch-time properties.
 * logEvent goes through the file-level wrappers: a bare event when the properties are null, a
 * tracked event with properties otherwise. EventPropertiesBuilder owns one JSONObject; each setter
 * writes into it and returns the same builder, so every reference obtained from it shares that
 * object.
 */
package tv.syvonex.coaching.core.analytics

import android.util.Log

import com.mixpanel.android.mpmetrics.MixpanelAPI

import org.json.JSONException
import org.json.JSONObject

import tv.syvonex.coaching.core.util.ErrorReporter

object MixpanelTracker {

    fun logEvent(mixpanel: MixpanelAPI, eventTitle: String, properties: JSONObject?) {
        Log.d("MixPanelHelper", "Track: event:$eventTitle. Properties: ${properties?.toString() ?: "NULL"}")

        // Null properties are routed through identify, which the wrapper implements as a track
        // call with the title only.
        if (properties == null) {
            identify(mixpanel, eventTitle)
        } else {
            track(mixpanel, eventTitle, properties)
        }
    }

    /**
     * Unlike MixpanelPropertyBuilder, this builder does not add ApplicationName, and a failed
     * write is reported and logged while earlier keys stay in place.
     */
    class EventPropertiesBuilder(private val errorReporter: ErrorReporter?) {
        val properties = JSONObject()

        /**
         * A null id removes MainBackendId, because JSONObject.put with a null value deletes the
         * key; the other nullable setters behave the same way.
         */
        fun setMainBackendId(mainBackendId: String?) = apply {
            try {
                properties.put("MainBackendId", mainBackendId)
            } catch (e: JSONException) {
                val error = "Cant create property for Mixpanel for mainBackendId:$mainBackendId"
                errorReporter?.onException(IllegalStateException(error))
                Log.e("MixPanelHelper", error)
            }
        }

        fun setVideoType(videoType: String?) = apply {
            try {
                properties.put("VideoType", videoType)
            } catch (e: JSONException) {
                val error = "Cant create property for Mixpanel for videoType:$videoType"
                errorReporter?.onException(IllegalStateException(error))
                Log.e("MixPanelHelper", error)
            }
        }

        /**
         * Calling this again overwrites Seconds on the same object, so a properties reference
         * taken earlier sees the new value.
         */
        fun setDurationSeconds(durationSeconds: Long) = apply {
            try {
                properties.put("Seconds", durationSeconds)
            } catch (e: JSONException) {
                val error = "Cant create property for Mixpanel for duration:$durationSeconds"
                errorReporter?.onException(IllegalStateException(error))
                Log.e("MixPanelHelper", error)
            }
        }

        fun setEventName(eventName: String?) = apply {
            try {
                properties.put("EventName", eventName)
            } catch (e: JSONException) {
                val error = "Cant create property for Mixpanel for eventName:$eventName"
                errorReporter?.onException(IllegalStateException(error))
                Log.e("MixPanelHelper", error)
            }
        }

        /**
         * Writes any key. As with the named setters, a null value removes the key.
         */
        fun putString(key: String, value: String?) = apply {
            try {
                properties.put(key, value)
            } catch (e: JSONException) {
                val error = "Cant create property for Mixpanel for eventName:$value"
                errorReporter?.onException(IllegalStateException(error))
                Log.e("MixPanelHelper", error)
            }
        }

        /**
         * A null argument does nothing. Otherwise each key is copied and replaces any existing
         * value under that key; a failing key is reported and skipped while the rest are still
         * copied.
         */
        fun putAll(properties: JSONObject?) = apply {
            if (properties == null) return@apply
            val it = properties.keys()
            while (it.hasNext()) {
                val key = it.next()
                try {
                    this.properties.put(key, properties.opt(key))
                } catch (e: JSONException) {
                    e.printStackTrace()
                    errorReporter?.onException(e)
                }
            }
        }
    }
}
