/*
 * Analytics event "VideoQualityChanged". After the base values it records the offline flag and the
 * chosen quality, and then type details that depend on the entity.
 */
package com.syvonex.playerui

class VideoQualityChangedEvent(sessionInfo: InfoContainer, private val quality: String,
                               private val streamType: String, private val isOffline: Boolean) : PlayerEventBase(sessionInfo) {
    override fun eventName(): String {
        return "VideoQualityChanged"
    }

    override fun prepareValues(builder: MixpanelPropertyBuilder): MixpanelPropertyBuilder {
        super.prepareValues(builder)

        builder.putBoolean("isOffline", isOffline)
        builder.putString("VideoQuality", quality)

        // For the entity "Event" it adds VideoType from the status and the stream type. Other
        // entities get only ClipType, with no StreamType.
        if (sessionInfo.entity == "Event") {
            builder.putString("VideoType", PlayerPropertyUtils.streamStateLabel(sessionInfo.status))
            builder.putString("StreamType", streamType)
        } else {
            builder.putString("ClipType", PlayerPropertyUtils.clipLabel(sessionInfo.entity))
        }

        return builder
    }
}
