/*
 * Orders FormatModel items by bitrate from highest to lowest.
 */
package com.syvonex.playerui

object DescendingTimeComparator : Comparator<FormatModel> {
    override fun compare(o1: FormatModel, o2: FormatModel): Int = o2.bitrate - o1.bitrate
}
