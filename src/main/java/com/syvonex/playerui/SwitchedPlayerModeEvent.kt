/*
 * Analytics event "SwitchedPlayerMode". After the base values it adds the stream type, sport,
 * offline flag and a video or clip type.
 */
package com.syvonex.playerui

class SwitchedPlayerModeEvent(sessionInfo: InfoContainer, private val streamType: String,
                              private val isOffline: Boolean) : PlayerEventBase(sessionInfo) {

    override fun eventName(): String {
        return "SwitchedPlayerMode"
    }

    override fun prepareValues(builder: MixpanelPropertyBuilder): MixpanelPropertyBuilder {
        super.prepareValues(builder)

        builder.putString("StreamType", streamType)
        builder.putString("SportType", sessionInfo.sportType.value)
        builder.putBoolean("IsOffline", isOffline)

        // Only the entity "Event" gets VideoType from the session status, and every other entity
        // gets ClipType from the entity itself.
        if (sessionInfo.entity == "Event") {
            builder.putString("VideoType", PlayerPropertyUtils.streamStateLabel(sessionInfo.status))
        } else {
            builder.putString("ClipType", PlayerPropertyUtils.clipLabel(sessionInfo.entity))
        }

        return builder
    }
}
