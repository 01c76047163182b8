/*
 * Seeks the fragment's processor to a tapped live marker's time; skipped without a processor.
 */
package com.syvonex.playerui

import com.syvonex.playerui.customview.SeekBarWithTags

internal class TagSeekListener(
    private val fragment: PlayerFragmentImpl
) : SeekBarWithTags.LiveClickListener {
    override fun onLiveClick(time: Int) {
        fragment.syvonexProcessor?.jumpToTimestamp(time.toLong())
    }
}
