/*
 * Builds a Mixpanel properties object, starting from an optional existing object and adding
 * ApplicationName when it is missing. Each put method writes one key and returns the builder for
 * chaining. Null or failing input is reported to the optional ErrorReporter instead of being
 * thrown. getProperties hands out the live object, and checkPresent lets a caller confirm a key
 * before the properties are sent.
 */
package tv.syvonex.coaching.core.analytics

import android.util.Log

import org.json.JSONException
import org.json.JSONObject

import tv.syvonex.coaching.core.SyvonexApplicationCore
import tv.syvonex.coaching.core.util.ErrorReporter

/**
 * Thie is producer. Build and checks property after build. Allows the in the end to be introspect
 * the built mixpanel property before it gets sent.
 *
 * @param json pass in a previous properties object. This builder clones the ones passed in,
 *              does NOT modify them directly.
 */
class MixpanelPropertyBuilder @JvmOverloads constructor(private val errorReporter: ErrorReporter?, json: JSONObject? = null) {

    private var properties: JSONObject

    init {
        if (json != null) {
            try {
                // The copy is made by serializing and reparsing, so later puts leave the caller's
                // object unchanged. If parsing fails, the builder starts over with an empty
                // object.
                properties = JSONObject(json.toString())
            } catch (e: JSONException) {
                Log.e("MPPropertyBuilder", "Can't create mixpanel property. Create new empty one.")
                properties = JSONObject()
                e.printStackTrace()
                errorReporter?.onException(e)
            }
        } else {
            properties = JSONObject()
        }

        // An ApplicationName already present in the passed-in object is kept. Otherwise the app's
        // name is added, and a null name is reported as a missing property.
        if (!properties.has("ApplicationName")) {
            putString("ApplicationName",
                    SyvonexApplicationCore.getInstance().appName)
        }
    }

    @JvmOverloads
    fun <T : Enum<T>> putEnum(key: String, enum: T?, isAllowedToBeNull: Boolean = false) : MixpanelPropertyBuilder {
        if (enum == null) {
            if (!isAllowedToBeNull) {
                Log.e("MPPropertyBuilder", "Property is null for $key")
                errorReporter?.onException(IllegalStateException("Input property for mixpanel are NULL property = $key"))
            }
        } else {
            try {
                // The enum object itself is stored, not its name or value string.
                properties.put(key, enum)
            } catch (e: JSONException) {
                val errorDesc = "Cant create property for Mixpanel. " +
                        "JSON-key = $key " +
                        "JSON-data = $enum"
                Log.e("MPPropertyBuilder", errorDesc)
                e.printStackTrace()
                errorReporter?.onException(IllegalStateException(errorDesc, e))
            }
        }
        return this
    }

    @JvmOverloads
    fun putString(key: String, value: String?, isAllowedToBeNull: Boolean = false) : MixpanelPropertyBuilder {
        if (value == null) {
            if (!isAllowedToBeNull) {
                Log.e("MPPropertyBuilder", "Property is null for $key")
                errorReporter?.onException(IllegalStateException("Input property for mixpanel are NULL property = $key"))
            }
        } else {
            try {
                properties.put(key, value)
            } catch (e: JSONException) {
                val errorDesc = "Cant create property for Mixpanel. " +
                        "JSON-key = $key " +
                        "JSON-data = $value"
                Log.e("MPPropertyBuilder", errorDesc)
                e.printStackTrace()
                errorReporter?.onException(IllegalStateException(errorDesc, e))
            }
        }
        return this
    }

    @JvmOverloads
    fun putNumber(key: String, number: Number?, isAllowedToBeNull: Boolean = false) : MixpanelPropertyBuilder {
        if (number == null) {
            if (!isAllowedToBeNull) {
                Log.e("MPPropertyBuilder", "Property is null for $key")
                errorReporter?.onException(IllegalStateException("Input property for mixpanel are NULL property = $key"))
            }
        } else {
            try {
                // Numbers are stored in their string form, so 5 is sent as "5" rather than as a
                // numeric value.
                properties.put(key, number.toString())
            } catch (e: JSONException) {
                val errorDesc = "Cant create property for Mixpanel. " +
                        "JSON-key = $key " +
                        "JSON-data = $number"
                Log.e("MPPropertyBuilder", errorDesc)
                e.printStackTrace()
                errorReporter?.onException(IllegalStateException(errorDesc, e))
            }
        }
        return this
    }

    fun putBoolean(key: String, value: Boolean) : MixpanelPropertyBuilder {
        try {
            properties.put(key, value)
        } catch (e: JSONException) {
            val errorDesc = "Cant create property for Mixpanel. " +
                    "JSON-key = $key " +
                    "JSON-data = $value"
            Log.e("MPPropertyBuilder", errorDesc)
            e.printStackTrace()
            errorReporter?.onException(IllegalStateException(errorDesc, e))
        }
        return this
    }

    /**
     * A null argument leaves the builder unchanged. Keys from the argument replace existing values
     * under the same key.
     */
    fun putAll(properties: JSONObject?) : MixpanelPropertyBuilder {
        if (properties == null) return this
        val it = properties.keys()
        while (it.hasNext()) {
            val key = it.next()
            try {
                this.properties.put(key, properties.opt(key))
            } catch (e: JSONException) {
                // One failing key replaces the whole object, including ApplicationName and every
                // earlier key, with an empty one. Later keys are still copied into the new object.
                this.properties = JSONObject()
                e.printStackTrace()
                errorReporter?.onException(e)
            }

        }
        return this
    }

    /**
     * Returns the internal object itself, so later puts, including a reset in putAll, show through
     * every reference taken earlier.
     */
    fun getProperties(): JSONObject {
        return properties
    }

    /**
    * Verify that the given key is present in the properties. Report exception otherwise.
     */
    fun checkPresent(key: String) {
        // isNull is true for a missing key and for a JSON null value, so both cases are reported.
        // Nothing is thrown.
        if (properties.isNull(key)) {
            val errorDesc = "Cant create property for Mixpanel. " +
                    "JSON-key = $key " +
                    "JSON-data = $properties"
            errorReporter?.onException(IllegalStateException(errorDesc))
        }
    }

    companion object

}
