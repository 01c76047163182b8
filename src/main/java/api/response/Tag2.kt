/*
 * Gson model of a single tag, read from the items of a tag list reply. Each field stays at its
 * null default when its key is absent from the JSON.
 */
package api.response

import com.google.gson.annotations.SerializedName
import java.util.Date

class Tag2 {
    @SerializedName("targetId")
    var targetId: String? = null

    @SerializedName("type")
    var type: String? = null

    @SerializedName("leftOffset")
    var leftOffset: Long? = null

    @SerializedName("rightOffset")
    var rightOffset: Long? = null

    @SerializedName("timePTS")
    var timePTS: Long? = null

    @SerializedName("timeTS")
    var timeTS: Double? = null

    @SerializedName("createdAt")
    var createdAt: Date? = null

    /**
     * The JSON key is "id", so the name tagId never appears on the wire.
     */
    @SerializedName("id")
    var tagId: String? = null

    @SerializedName("status")
    var status: String? = null

    @SerializedName("metadata")
    var metadata: TagMetadata2? = null

    /**
     * Nested object read from "metadata". Only its "number" value is kept.
     */
    class TagMetadata2 {
        @SerializedName("number")
        var number: Int? = null
    }
}
