/*
 * Request body for creating a tag. Gson writes each field under the JSON key named in its
 * @SerializedName.
 */
package api.request

import com.google.gson.annotations.SerializedName

/**
 * leftOffset and rightOffset are the only non-nullable fields, so every caller must supply both.
 * timeTS is a Double while timePTS is a Long.
 */
data class CreateTagData(
    @SerializedName("targetId")
    var targetId: String?,
    @SerializedName("streamName")
    var streamName: String?,
    @SerializedName("videoType")
    var videoType: String?,
    @SerializedName("timeTS")
    var timeTS: Double?,
    @SerializedName("timePTS")
    var timePTS: Long?,
    @SerializedName("type")
    var type: String?,
    @SerializedName("leftOffset")
    var leftOffset: Long,
    @SerializedName("rightOffset")
    var rightOffset: Long,
    @SerializedName("mode")
    var mode: String?,
    @SerializedName("metadata")
    var metadata: TagNumber?
)
