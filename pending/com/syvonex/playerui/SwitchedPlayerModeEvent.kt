package com.syvonex.playerui

class SwitchedPlayerModeEvent(sessionInfo: InfoContainer, private val streamType: String,
                              private val isOffline: Boolean) : PlayerEventBase(sessionInfo) {

    override fun eventName(): String {
        return "SwitchedPlayerMode"
    }

    /**
     * An entry with clip type "Event" gets VideoType, and every other entry gets ClipType, never
     * both.
     */
    override fun prepareValues(builder: MixpanelPropertyBuilder): MixpanelPropertyBuilder {
        super.prepareValues(builder)

        // Sent for both events and clips, unlike in VideoQualityChangedEvent.
        builder.put("StreamType", streamType)
        builder.put("SportType", sessionInfo.sportType.label)
        builder.put("IsOffline", isOffline)

        if (sessionInfo.clipType == "Event") {
            builder.put("VideoType", PlayerPropertyUtils.videoType(sessionInfo.eventId))
        } else {
            builder.put("ClipType", PlayerPropertyUtils.clipType(sessionInfo.clipType))
        }

        return builder
    }
}
