package com.syvonex.playerui

/** Base class for clip events. */
abstract class ClipEvent(
    info: InfoContainer,
    timestamp: Long,
    private val streamType: String,
    exceptionEvent: Boolean
) : BaseAnalyticsEvent(info, timestamp, exceptionEvent) {
    /**
     * This is final, so subclasses cannot drop the base params that super adds first.
     */
    final override fun addParams(builder: MixpanelPropertyBuilder): MixpanelPropertyBuilder {
        super.addParams(builder)
        // "Cut Clip" events never carry StreamType or VideoType.
        if (info.entity != "Cut Clip") {
            builder.put("StreamType", streamType)
            builder.put("VideoType", PlayerPropertyUtils.videoTypeOf(info.status))
        }

        return builder
    }
}
