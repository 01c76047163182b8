/*
 * Collects analytics properties into a JSONObject through chained put calls. Every JSONException
 * and every null value is logged to both Log and the LogSink instead of being thrown. The
 * constructor copies the given object by reparsing its string form, so later puts never alter the
 * caller's object. If that parse fails, the builder starts from an empty object.
 */
package com.syvonex.playerui

import android.util.Log
import org.json.JSONException
import org.json.JSONObject

class MixpanelPropertyBuilder @JvmOverloads constructor(private val logSink: LogSink, jo: JSONObject? = null) {

	/**
	 * Round-tripping through toString gives an independent copy of the input.
	 */
	var properties: JSONObject = try {
		jo?.let {
			JSONObject(it.toString())
		} ?: JSONObject()
	} catch (e: JSONException) {
		Log.e(
			"MPPropertyBuilder",
			"Can't create mixpanel property. Create new empty one."
		)
		JSONObject().also { _ ->
			e.printStackTrace()
			logSink.logError(
				"MPPropertyBuilder",
				"Can't create mixpanel property. Create new empty one.",
				e
			)
		}
	}

	fun putString(
		key: String,
		value: String?
	) = apply {
		// A null value stores nothing and is reported as an error.
		value?.let {
			try {
				properties.put(key, value)
			} catch (e: JSONException) {
				val error =
					"Cant create property for Mixpanel. JSON-key = $key JSON-data = $value"

				Log.e("MPPropertyBuilder", error)
				e.printStackTrace()
				logSink.logError(
					"MPPropertyBuilder",
					error,
					IllegalStateException(error, e)
				)
			}
		} ?: run {
			Log.e("MPPropertyBuilder", "Property is null for $key")
			logSink.logError(
				"MPPropertyBuilder",
				"Property is null for $key",
				IllegalStateException("Input property for mixpanel are NULL property = $key")
			)
		}
	}

	fun putNumber(
		key: String,
		value: Number?
	) = apply {
		value?.let {
			try {
				// Numbers are stored as their string form, so 3.5 becomes "3.5" rather than a JSON
				// number.
				properties.put(key, value.toString())
			} catch (e: JSONException) {
				val error =
					"Cant create property for Mixpanel. JSON-key = $key JSON-data = $value"

				Log.e("MPPropertyBuilder", error)
				e.printStackTrace()
				logSink.logError(
					"MPPropertyBuilder",
					error,
					IllegalStateException(error, e)
				)
			}
		} ?: run {
			Log.e("MPPropertyBuilder", "Property is null for $key")
			logSink.logError(
				"MPPropertyBuilder",
				"Property is null for $key",
				IllegalStateException("Input property for mixpanel are NULL property = $key")
			)
		}
	}

	/**
	 * The value is non-null, so there is no null branch here.
	 */
	fun putBoolean(key: String, value: Boolean) = apply {
		try {
			properties.put(key, value)
		} catch (e: JSONException) {
			val error =
				"Cant create property for Mixpanel. JSON-key = $key JSON-data = $value"

			Log.e("MPPropertyBuilder", error)
			e.printStackTrace()
			logSink.logError(
				"MPPropertyBuilder",
				error,
				IllegalStateException(error, e)
			)
		}
	}

	@Suppress("unused")
	fun putAll(properties: Map<String, String?>?): MixpanelPropertyBuilder {
		properties?.keys?.forEach {
			try {
				this.properties.put(it, properties[it])
			} catch (e: JSONException) {
				this.properties = JSONObject()

				e.printStackTrace()
				logSink.logError("MPPropertyBuilder", "Cant create properties for Mixpanel.", e)
			}
		}
		return this
	}
}
