/*
 * Builds two Gson instances once, on first use of the object, with the same date pattern, Date
 * deserializer and CreateUpdateEventData serializer; they differ only in that gsonAlt writes null
 * fields as JSON null. getGson hands out that null-writing instance, and selectGson lets callers
 * pick either. DateDeserializer parses ISO-8601 strings with Joda, trying the form without
 * fractional seconds first and then the full form, and throws when neither matches.
 */
package tv.syvonex.coaching.core.api.converter

import android.util.Log
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import org.joda.time.format.ISODateTimeFormat
import tv.syvonex.coaching.core.api.model.events.CreateUpdateEventData
import java.lang.reflect.Type
import java.util.Date

object GsonHolder {

    private val gson: Gson
    private val gsonAlt: Gson

    init {
        var builder: GsonBuilder = GsonBuilder()
        // The pattern applies when Gson writes Date values; reading Date goes through the
        // DateDeserializer registered on the next line.
        builder.setDateFormat("yyy-MM-dd'T'HH:mm:ssZZZZZ")
        builder.registerTypeAdapter(Date::class.java, DateDeserializer())
        builder.registerTypeAdapter(CreateUpdateEventData::class.java, CreateUpdateEventDataSerializer())
        gson = builder.create()
        builder = GsonBuilder()
        builder.setDateFormat("yyy-MM-dd'T'HH:mm:ssZZZZZ")
        builder.registerTypeAdapter(Date::class.java, DateDeserializer())
        builder.registerTypeAdapter(CreateUpdateEventData::class.java, CreateUpdateEventDataSerializer())
        // serializeNulls is the only difference from gson.
        gsonAlt = builder.serializeNulls().create()
    }

    @JvmStatic
    fun getGson(): Gson {
        // Passing true means callers of getGson always get gsonAlt, the instance that writes
        // nulls.
        return selectGson(true)
    }

    @JvmStatic
    fun selectGson(useAlternativeGson: Boolean): Gson {
        return if (useAlternativeGson) {
            gsonAlt
        } else {
            gson
        }
    }

    class DateDeserializer : JsonDeserializer<Date> {
        // Tries the ISO format without milliseconds first, then with them
        @Throws(JsonParseException::class)
        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext?): Date? {
            // Reads the element as a primitive string, so a JSON object or array here fails before
            // either parse is tried.
            var stringDate: String? = json.asJsonPrimitive.asString
            try {
                // A value with seconds and a zone offset but no fractional part succeeds here; one
                // with fractional seconds throws and falls to the full dateTime parser.
                return ISODateTimeFormat.dateTimeNoMillis().parseDateTime(stringDate).toDate()
            } catch (ex: IllegalArgumentException) {
                Log.d("CustomGsonConverter", "ISODateTimeFormat.dateTimeNoMillis() error stringDate -> $stringDate")
                try {
                    return ISODateTimeFormat.dateTime().parseDateTime(stringDate).toDate()
                } catch (ex1: IllegalArgumentException) {
                    Log.d("CustomGsonConverter", "ISODateTimeFormat.dateTime() error stringDate -> $stringDate")
                    Log.e("CustomGsonConverter", "Can't parse date; date = " + stringDate)
                    // Once both formats reject the string, the failure surfaces as
                    // IllegalStateException carrying the raw text.
                    throw IllegalStateException("Can't parse date; stringDate = $stringDate")
                }
            }
        }
    }

}
