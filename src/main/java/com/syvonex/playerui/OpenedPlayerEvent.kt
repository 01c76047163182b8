/*
 * Builds the "OpenedPlayer" event from the base properties plus sport type and offline flag, then
 * adds VideoType for entity "Event" or ClipType otherwise.
 */
package com.syvonex.playerui

class OpenedPlayerEvent(sessionData: InfoContainer, private val isOffline: Boolean) :
	PlayerEventBase(sessionData) {

	override fun prepareValues(module: MixpanelPropertyBuilder): MixpanelPropertyBuilder {
		super.prepareValues(module)

		module.putString("SportType", sessionInfo.sportType.value)
			.putBoolean("IsOffline", isOffline)

		if (sessionInfo.entity == "Event") {
			module.putString("VideoType", PlayerPropertyUtils.streamStateLabel(sessionInfo.status))
		} else {
			// clipLabel gives null for any entity other than "Cut Clip", and putString then logs
			// an error.
			module.putString("ClipType", PlayerPropertyUtils.clipLabel(sessionInfo.entity))
		}

		return module
	}

	override fun eventName(): String = "OpenedPlayer"
}
