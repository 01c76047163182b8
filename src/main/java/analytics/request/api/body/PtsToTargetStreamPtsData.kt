/*
 * Request body for the pts-to-target-stream endpoint, serialized by Gson under the field names
 * shown. The secondary constructor turns the two video modes into their toString text and turns
 * the live flag into "live" or "vod" through VideoType.
 */
package analytics.request.api.body

import com.google.gson.annotations.SerializedName
import com.syvonex.core.model.VideoMode

data class PtsToTargetStreamPtsData(
    @SerializedName("eventId") val eventId: String?,
    @SerializedName("fromStreamName") val fromStreamName: String?,
    @SerializedName("toStreamName") val toStreamName: String?,
    @SerializedName("videoType") val videoType: String?,
    @SerializedName("pts") val pts: Long
) {

    constructor(
        eventId: String?,
        from: VideoMode,
        to: VideoMode,
        live: Boolean,
        pts: Long) : this(
        eventId,
        from.toString(),
        to.toString(),
        toVideoType(live),
        pts
    )

    companion object {

        private fun toVideoType (live: Boolean) =
            (if (live) VideoType.LIVE else VideoType.VOD).toString()
    }
}
