/*
 * Request body for converting a unix timestamp, serialised by Gson under the SerializedName keys.
 * Equality and hashing cover all four fields.
 */
package com.syvonex.player.sdk.analytics.data

import com.google.gson.annotations.SerializedName
import com.syvonex.player.sdk.VideoMode
import com.syvonex.player.sdk.analytics.AnalyticsMapper

class TimeStampData(
    @SerializedName("eventId") val eventId: String,
    @SerializedName("streamName") val streamName: String,
    @SerializedName("videoType") val videoType: String,
    @SerializedName("unixTimestamp") val unixTimestamp: Long
) {
    /**
     * Derives the text fields through AnalyticsMapper. For example, PANORAMIC with isLive true
     * gives a streamName from the core PANO mode's toString and a videoType from LIVE. Any other
     * mode gives HD, and a false flag gives VOD.
     */
    constructor(eventId: String, videoMode: VideoMode, isLive: Boolean, unixTimestamp: Long) : this(
        eventId,
        AnalyticsMapper.toModel(videoMode).toString(),
        AnalyticsMapper.toAnalyticsType(isLive),
        unixTimestamp
    )

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TimeStampData) return false

        if (eventId != other.eventId) return false
        if (streamName != other.streamName) return false
        if (videoType != other.videoType) return false
        if (unixTimestamp != other.unixTimestamp) return false

        return true
    }

    /**
     * Combines the field hashes in declaration order with the usual multiplier of 31, and
     * unixTimestamp contributes Long's hash of its bits.
     */
    override fun hashCode(): Int {
        var result = eventId.hashCode()
        result = 31 * result + streamName.hashCode()
        result = 31 * result + videoType.hashCode()
        result = 31 * result + unixTimestamp.hashCode()
        return result
    }

    override fun toString(): String {
        return "TimeStampData(eventId=$eventId, streamName=$streamName, videoType=$videoType, unixTimestamp=$unixTimestamp)"
    }
}
