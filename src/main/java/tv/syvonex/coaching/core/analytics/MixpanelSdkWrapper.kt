@file:JvmName("MixpanelSdkWrapper")

package tv.syvonex.coaching.core.analytics

import com.mixpanel.android.mpmetrics.MixpanelAPI

import org.json.JSONObject

// Thin wrappers around the Mixpanel SDK calls used by the app.

fun flush(mixpanel: MixpanelAPI) {
    mixpanel.flush()
}

fun identify(mixpanel: MixpanelAPI, eventTitle: String) {
    mixpanel.track(eventTitle)
}

/**
 * Passes the caller's JSONObject straight through, and the wrapper makes no copy.
 */
fun track(mixpanel: MixpanelAPI, eventName: String, properties: JSONObject) {
    mixpanel.track(eventName, properties)
}
