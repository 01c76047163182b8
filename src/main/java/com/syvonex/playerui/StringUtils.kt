/*
 * Turns durations and video sizes into display strings. formatDuration splits seconds into
 * zero-padded hours, minutes and seconds. resolutionLabel maps three exact height and width pairs
 * to labels, and resolutionName builds a label from the height alone.
 */
package com.syvonex.playerui

import android.util.Log
import java.util.Locale
import java.util.concurrent.TimeUnit

object StringUtils {

    @JvmStatic
    fun formatDuration(durationInSeconds: Long): String {
        // Convert seconds to minutes
        val oneMinuteInSeconds = TimeUnit.MINUTES.toSeconds(1)
        // Integer division: 3725 seconds gives 62 minutes with 5 seconds left over, then 1 hour
        // and 2 minutes, which prints as 01:02:05.
        var minutes = durationInSeconds / oneMinuteInSeconds
        val seconds = durationInSeconds - minutes * oneMinuteInSeconds

        // Convert minutes to hours
        val oneHourInMinutes = TimeUnit.HOURS.toMinutes(1)
        val hours = minutes / oneHourInMinutes
        minutes -= hours * oneHourInMinutes

        // A fixed Locale.US keeps the digits ASCII whatever the device locale.
        val localFormatting = Locale.US

        // Add formatted values to output StringBuilder
        val out = StringBuilder()
        // The hours field and its colon appear only when hours is non-zero, so 125 seconds gives
        // 02:05.
        if (hours != 0L) {
            out.append(String.format(localFormatting, "%02d", hours))
        }
        if (out.isNotEmpty()) {
            out.append(":")
        }
        out.append(String.format(localFormatting, "%02d", minutes))
                .append(":")
                .append(String.format(localFormatting, "%02d", seconds))

        return out.toString()
    }


    @JvmStatic
    fun resolutionLabel(r: FormatModel): String? {
        return r.let {
            // A known height with a different width returns null without logging; only heights
            // outside the three cases are logged.
            return when (it.height) {
                226 -> {
                    if (1080 == it.width) {
                        "HD"
                    } else {
                        null
                    }
                }
                400 -> {
                    if (1920 == it.width) {
                        "1080p"
                    } else {
                        null
                    }
                }
                800 -> {
                    if (3840 == it.width) {
                        "4K"
                    } else {
                        null
                    }
                }
                else -> {
                    Log.e("StringUtils", " Unknown resolution height = " + it.height + " width = " + it.width)
                    null
                }
            }
        }
    }

    @JvmStatic
    fun resolutionName(r: FormatModel): String {
        // There is no lookup here: a height of 400 simply gives "400p".
        return r.height.toString() + "p"
    }

}
