/*
 * Builds the JSON body for CreateUpdateEventData by hand, adding each field only when it is
 * non-null, so absent fields are left out rather than sent as null. Nested values such as system
 * and the two dates go through GsonHolder.getGson(), while permission and payment are sent as
 * their toString() text. isCoaching is always written, and gameInfo becomes a nested object from
 * serializeGameInfo with the same omission rule. Score fields appear only when the game info asks
 * for them.
 */
package tv.syvonex.coaching.core.api.converter

import android.util.Log
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import tv.syvonex.coaching.core.api.model.events.CreateUpdateEventData
import java.lang.reflect.Type

class CreateUpdateEventDataSerializer : JsonSerializer<CreateUpdateEventData> {
    override fun serialize(data: CreateUpdateEventData, type: Type, context: JsonSerializationContext): JsonElement? {
        // getGson returns the serializeNulls instance, so nulls inside nested objects such as
        // system are written as JSON null even though top-level nulls are skipped.
        val gson = GsonHolder.getGson()
        val jsonObject = JsonObject()
        if (data.name != null) {
            jsonObject.addProperty("name", data.name)
        }
        if (data.system != null) {
            jsonObject.add("system", gson.toJsonTree(data.system))
        }
        if (data.startDateTime != null) {
            jsonObject.add("startDateTime", gson.toJsonTree(data.startDateTime))
        }
        if (data.endDateTime != null) {
            jsonObject.add("endDateTime", gson.toJsonTree(data.endDateTime))
        }
        if (data.permission != null) {
            // Written as the value's toString() text, not through Gson, so the JSON gets whatever
            // text toString() produces.
            jsonObject.addProperty("permission", data.permission.toString())
        }
        if (data.payment != null) {
            jsonObject.addProperty("payment", data.payment.toString())
        }
        if (data.clubId != null) {
            jsonObject.addProperty("clubId", data.clubId)
        }
        // Added without a null check, so the key is present in every body produced here.
        jsonObject.addProperty("isCoaching", data.isCoaching)
        data.gameInfo?.let { gameInfo -> jsonObject.add("gameInfo", serializeGameInfo(gameInfo)) }
        // Logs the whole request body at debug level on every serialization.
        Log.d("UpdateEventDataConvert", "convert: " + jsonObject)
        return jsonObject
    }

    private fun serializeGameInfo(info: CreateUpdateEventData.GameInfo): JsonObject {
        val jsonObject = JsonObject()
        if (info.name != null) {
            jsonObject.addProperty("name", info.name.toString())
        }
        if (info.type != null) {
            jsonObject.addProperty("type", info.type.toString())
        }
        if (info.team1Id != null) {
            jsonObject.addProperty("team1Id", info.team1Id)
        }
        if (info.cameraAutoProduction != null) {
            jsonObject.addProperty("cameraAutoProduction", info.cameraAutoProduction)
        }
        if (info.team2Id != null) {
            jsonObject.addProperty("team2Id", info.team2Id)
        }
        if (info.autoProduction != null) {
            jsonObject.addProperty("autoProduction", info.autoProduction)
        }
        // Scores are only sent when explicitly requested
        if (info.sendScore ?: false) {
            jsonObject.addProperty("score1", info.score1)
            jsonObject.addProperty("score2", info.score2)
        }
        return jsonObject
    }

}
