/*
 * Models one share record as read by Gson: type and id strings plus attributes naming the target
 * and its targetId.
 */
package tv.syvonex.coaching.core.api.model.share

import com.google.gson.annotations.SerializedName

class ShareEntity {
    class Attributes {
        @SerializedName("targetId")
        var targetId: String? = null

        @SerializedName("target")
        var target: String? = null
    }

    @SerializedName("type")
    var type: String? = null

    @SerializedName("id")
    var id: String? = null

    @SerializedName("attributes")
    var attributes: Attributes? = null
}
