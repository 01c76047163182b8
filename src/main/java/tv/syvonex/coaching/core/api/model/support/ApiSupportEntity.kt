/*
 * Reads an API support check: data carries type, id and attributes with isDeprecated and
 * isSupported flags.
 */
package tv.syvonex.coaching.core.api.model.support

import com.google.gson.annotations.SerializedName

class ApiSupportEntity {
    class Data {
        class Attributes {
            /**
             * A nullable Boolean, so a missing key gives null, which differs from an explicit
             * false.
             */
            @SerializedName("isDeprecated")
            var isDeprecated: Boolean? = null

            @SerializedName("isSupported")
            var isSupported: Boolean? = null
        }

        @SerializedName("type")
        var type: String? = null

        @SerializedName("id")
        var id: String? = null

        @SerializedName("attributes")
        var attributes: Attributes? = null
    }

    @SerializedName("data")
    var data: Data? = null
}
