/*
 * Fires a mid-roll once when playback comes within 3000 ms of a position given as a percentage of
 * the current duration. matchesTime recomputes the offset whenever the reported duration changes.
 * A fired latch then blocks repeats until onEvent or onTimeChanged clears it.
 */
package com.syvonex.adsplayer.plugin.model

import android.os.Parcel
import android.os.Parcelable

class PercentageAdTrigger(private val percentageOffset: Double) : MidRollAdTrigger() {

    /**
     * Cached duration used to spot changes; timeOffset is recalculated only when an event reports
     * a different value.
     */
    private var lastDuration: Long = 0
    private var timeOffset: Long = 0
    private var fired = false

    /**
     * Overriding onEvent replaces the parent's routing, so any event passed here clears the latch
     * without reaching onTimeChanged.
     */
    override fun onEvent(event: Event2) {
        fired = false
    }

    override fun matchesTime(event: TimeChangedEvent): Boolean {
        offsetFor(event.duration);
        if (fired) return false

        // Example: 25 percent of a 120000 ms duration gives timeOffset 30000, so positions 27000
        // through 33000 inclusive match.
        if (event.position >= timeOffset - 3000 && event.position <= timeOffset + 3000) {
            fired = true
            return true
        }

        return false
    }

    override fun toString(): String {
        return "PercentageAdTrigger action = " + type + " percentageOffset = " + percentageOffset + " timeOffset = " + timeOffset
    }

    /**
     * Only the percentage is written; after unparceling, the cached duration, offset and latch
     * start fresh.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(percentageOffset)
    }

    constructor(parcel: Parcel) : this(parcel.readDouble())

    override fun onTimeChanged(event: TimeChangedEvent) {
        fired = false;
    }

    private fun offsetFor(duration: Long): Long {
        if (lastDuration != duration) {
            lastDuration = duration;
            timeOffset = (percentageOffset * duration / 100).toLong();
        }

        return timeOffset;
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PercentageAdTrigger> =
            object : Parcelable.Creator<PercentageAdTrigger> {
                override fun createFromParcel(parcel: Parcel): PercentageAdTrigger {
                    return PercentageAdTrigger(parcel)
                }

                override fun newArray(size: Int): Array<PercentageAdTrigger?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
