/*
 * Stateless helpers for the player UI. They cover URI classification through URLUtil.isNetworkUrl,
 * null checks that throw IllegalArgumentException, an orientation test, and a check of whether a
 * live player's timestamp has drifted more than 4000 from its offset.
 */
package com.syvonex.playerui

import android.content.res.Configuration
import android.content.res.Resources
import android.net.Uri
import android.webkit.URLUtil
import com.syvonex.player.sdk.SyvonexPlayer2
import kotlin.math.abs

object PlayerUtils {

    /**
     * A non-empty URI that is not http or https, such as a file URI, counts as local, while null
     * or empty counts as neither.
     */
    fun isLocalUri(uri: Uri?): Boolean {
        return uri != null && uri.toString().isNotEmpty() && !URLUtil.isNetworkUrl(uri.toString())
    }

    fun isNetworkUri(uri: Uri?): Boolean {
        return uri != null && URLUtil.isNetworkUrl(uri.toString())
    }

    fun requireNonNull(obj: Any?) {
        if (obj != null) return
        throw IllegalArgumentException("Object cannot be null")
    }

    fun requireNonNullWithName(obj: Any?, name: String?) {
        if (obj != null) return
        throw IllegalArgumentException("Object $name cannot be null")
    }

    fun isPortrait(resources: Resources): Boolean {
        return resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
    }

    /**
     * Only live content is checked, and a null player, offset or timestamp gives false. For
     * example, offset 10000 with timestamp 15000 differs by 5000, so the result is true, while a
     * difference of exactly 4000 gives false.
     */
    fun isPositionGapExceeded(infoContainer: InfoContainer, player: SyvonexPlayer2?): Boolean {
        if (PlayerQualityMapper.isLive(infoContainer)) {
            val timestampOffset = player?.timestampOffset
            val currentTimestamp = player?.currentTimestamp?.toLong()
            return timestampOffset != null && currentTimestamp != null && abs(timestampOffset - currentTimestamp) > 4000L
        }
        return false
    }

}
