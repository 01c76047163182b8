/*
 * Reads a ShareEntity list from data, plus links with a self string and pagination next and prev
 * values.
 */
package tv.syvonex.coaching.core.api.model.share

import com.google.gson.annotations.SerializedName

class GetShareIdEntity {
    class Links {
        class Pagination {
            /**
             * Typed Any? so Gson accepts whatever JSON value arrives here, including null.
             */
            @SerializedName("next")
            var next: Any? = null

            @SerializedName("prev")
            var prev: Any? = null
        }

        @SerializedName("pagination")
        var pagination: Pagination? = null

        @SerializedName("self")
        var self: String? = null
    }

    @SerializedName("data")
    var data: List<ShareEntity>? = null

    @SerializedName("links")
    var links: Links? = null
}
