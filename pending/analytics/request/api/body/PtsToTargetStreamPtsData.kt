package analytics.request.api.body

import com.google.gson.v.c_2
import com.syvonex.core.model.VideoMode

data class PtsToTargetStreamPtsData(
    @c_2("eventId") val eventId: String?,
    @c_2("fromStreamName") val fromStreamName: String?,
    @c_2("toStreamName") val toStreamName: String?,
    @c_2("videoType") val videoType: String?,
    @c_2("pts") val pts: Long
) {

    /**
     * Modes are sent via toString, and live maps to videoType "live", otherwise "vod".
     */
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
