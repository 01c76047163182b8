/*
 * Converts SDK player values into the forms that analytics requests use. PANORAMIC becomes the
 * core PANO mode and every other mode becomes HD, and a live flag picks LIVE or VOD as text.
 */
package com.syvonex.player.sdk.analytics

import analytics.request.api.body.VideoType
import com.syvonex.player.sdk.VideoMode

internal object AnalyticsMapper {
    fun toModel(videoMode: VideoMode): com.syvonex.core.model.VideoMode {
        return when (videoMode) {
            VideoMode.PANORAMIC -> com.syvonex.core.model.VideoMode.PANO
            else -> com.syvonex.core.model.VideoMode.HD
        }
    }

    fun toAnalyticsType(isLive: Boolean): String {
        return (if (isLive) VideoType.LIVE else VideoType.VOD).toString()
    }
}
