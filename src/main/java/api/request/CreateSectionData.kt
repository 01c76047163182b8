/*
 * Request body for creating a section. Gson writes each field under the JSON key named in its
 * @SerializedName, so a property can be renamed without changing the wire format. Every field is
 * nullable.
 */
package api.request

import com.google.gson.annotations.SerializedName

data class CreateSectionData(
    @SerializedName("title")
    var title: String?,
    @SerializedName("targetId")
    var targetId: String?,
    @SerializedName("streamName")
    var streamName: String?,
    @SerializedName("videoType")
    var videoType: String?,
    @SerializedName("startTimeTS")
    var startTimeTS: Long?,
    @SerializedName("startTimePTS")
    var startTimePTS: Long?,
    @SerializedName("endTimeTS")
    var endTimeTS: Long?,
    @SerializedName("endTimePTS")
    var endTimePTS: Long?,
    @SerializedName("mode")
    var mode: String?
)
