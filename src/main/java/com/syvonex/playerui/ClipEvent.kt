/*
 * Adds stream properties to the analytics properties that the base event builds for clip events.
 */
package com.syvonex.playerui

/** Base class for clip events. */
abstract class ClipEvent(
    info: InfoContainer,
    timestamp: Long,
    private val streamType: String,
    exceptionEvent: Boolean
) : BaseAnalyticsEvent(info, timestamp, exceptionEvent) {
    final override fun prepareValues(builder: MixpanelPropertyBuilder): MixpanelPropertyBuilder {
        super.prepareValues(builder)
        // "Cut Clip" entities get only the base properties. Every other entity also gets the
        // stream type and a label derived from info.status.
        if (info.entity != "Cut Clip") {
            builder.putString("StreamType", streamType)
            builder.putString("VideoType", PlayerPropertyUtils.streamStateLabel(info.status))
        }

        return builder
    }
}
