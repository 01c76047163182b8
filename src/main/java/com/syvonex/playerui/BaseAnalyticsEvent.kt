package com.syvonex.playerui

import java.util.concurrent.TimeUnit

/**
 * A time-watched event: the time spent, in seconds, and whether tagging was on.
 */
abstract class BaseAnalyticsEvent(
    val info: InfoContainer,
    private val spentTimeMs: Long,
    private val taggingEnabled: Boolean
) : PlayerEventBase(info) {

    override fun prepareValues(properties: MixpanelPropertyBuilder): MixpanelPropertyBuilder {
        super.prepareValues(properties)
        properties.putNumber("Seconds", TimeUnit.MILLISECONDS.toSeconds(spentTimeMs))
        properties.putBoolean("TaggingEnabled", taggingEnabled)
        return properties
    }
}
