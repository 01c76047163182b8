/*
 * Turns user drags on the seek bar into seeks on the fragment's processor and records the chosen
 * position; programmatic progress changes are ignored.
 */
package com.syvonex.playerui

import android.widget.SeekBar

internal class ProgressChangeListener(
    private val fragment: PlayerFragmentImpl
) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar?,
                                   progress: Int, fromUser: Boolean) {
        if (fromUser) {
            var pos = progress
            fragment.syvonexProcessor?.let {
                // In live mode the seek is capped at timestampOffset, e.g. progress 900 with
                // offset 600 seeks to 600.
                if (PlayerQualityMapper.isLive(fragment.infoContainer) && pos > it.timestampOffset) {
                    pos = it.timestampOffset.toInt()
                }
                fragment.syvonexProcessor!!.jumpToTimestamp(pos.toLong())
                fragment.controls?.updateLiveIndicator()
                if (fragment.mediaSession?.isPlaying == true) {
                    fragment.controls?.updateApplicationLogo()
                }
            }
            // The stored position is also capped at lastPosition after the seek, and this runs
            // even without a processor.
            val duration = fragment.lastPosition
            pos =
                if (pos > duration) {
                    duration.toInt()
                }
                else {
                    pos
                }
            fragment.seekPosition = pos
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
    }
}
