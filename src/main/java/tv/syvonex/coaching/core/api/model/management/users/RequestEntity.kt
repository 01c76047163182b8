/*
 * Parses a list of resources, each with id, type and attributes holding clubId, status and userId
 * as strings. Attributes is declared at the outer level but is reached only through
 * Data.attributes.
 */
package tv.syvonex.coaching.core.api.model.management.users

import com.google.gson.annotations.SerializedName

class RequestEntity {

    @SerializedName("data")
    var data: List<Data>? = null

    class Data {
        @SerializedName("attributes")
        var attributes: Attributes? = null

        @SerializedName("id")
        var id: String? = null

        @SerializedName("type")
        var type: String? = null
    }

    class Attributes {
        @SerializedName("clubId")
        var clubId: String? = null

        @SerializedName("status")
        var status: String? = null

        @SerializedName("userId")
        var userId: String? = null
    }
}
