package com.syvonex.playerui

import java.util.concurrent.TimeUnit

/**
 * A player event that also reports the stream type and the playback position where it happened.
 */
abstract class AnalyticsEvent(
    sessionInfo: InfoContainer,
    private val streamType: String?,
    private val positionMs: Long?
) : PlayerEventBase(sessionInfo) {

    override fun prepareValues(properties: MixpanelPropertyBuilder): MixpanelPropertyBuilder {
        super.prepareValues(properties)
        properties.putString("StreamType", streamType)
        properties.putNumber("VideoTime", positionMs?.let { TimeUnit.MILLISECONDS.toSeconds(it) })
        return properties
    }
}
