/*
 * Builds the "PlaybackFailed" event from the base properties plus the offline flag, and adds video
 * and stream type only for entity "Event".
 */
package com.syvonex.playerui

class PlaybackFailedEvent(
	sessionInfo: InfoContainer,
	private val streamType: String,
	private val isOffline: Boolean
) : PlayerEventBase(sessionInfo) {

	override fun prepareValues(module: MixpanelPropertyBuilder): MixpanelPropertyBuilder {
		super.prepareValues(module)

		module.putBoolean("IsOffline", isOffline)

		if (sessionInfo.entity == "Event") {
			module.putString("VideoType", PlayerPropertyUtils.streamStateLabel(sessionInfo.status))
				.putString("StreamType", streamType)
		}

		return module
	}

	override fun eventName(): String = "PlaybackFailed"
}
