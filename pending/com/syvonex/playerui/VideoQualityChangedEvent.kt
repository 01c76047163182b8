package com.syvonex.playerui

class VideoQualityChangedEvent(sessionInfo: InfoContainer, private val quality: String,
                               private val streamType: String, private val isOffline: Boolean) : PlayerEventBase(sessionInfo) {
    override fun eventName(): String {
        return "VideoQualityChanged"
    }

    override fun prepareValues(builder: MixpanelPropertyBuilder): MixpanelPropertyBuilder {
        super.prepareValues(builder)

        // This key is written "isOffline", while SwitchedPlayerModeEvent writes "IsOffline".
        builder.put("isOffline", isOffline)
        builder.put("VideoQuality", quality)

        // StreamType is sent only for events. Clips get ClipType instead.
        if (sessionInfo.clipType == "Event") {
            builder.put("VideoType", PlayerPropertyUtils.videoType(sessionInfo.eventId))
            builder.put("StreamType", streamType)
        } else {
            builder.put("ClipType", PlayerPropertyUtils.clipType(sessionInfo.clipType))
        }

        return builder
    }
}
