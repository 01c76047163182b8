/*
 * Fires a mid-roll once when playback comes within 3000 ms either side of a fixed timeOffset. A
 * fired latch blocks repeats, and onEvent and onTimeChanged clear it. Only timeOffset is parceled,
 * so restored instances start unfired.
 */
package com.syvonex.adsplayer.plugin.model

import android.os.Parcel
import android.os.Parcelable

class TimeAdTrigger : MidRollAdTrigger {
    private var timeOffset: Long = 0
    private var fired = false

    constructor(timeOffset: Long) : super() {
        this.timeOffset = timeOffset
    }

    constructor(p: Parcel) : this(p.readLong())

    /**
     * Overriding onEvent replaces the parent's routing, so any event passed here clears the latch
     * without reaching onTimeChanged.
     */
    override fun onEvent(event: Event2) {
        fired = false
    }

    override fun matchesTime(event: TimeChangedEvent): Boolean {
        if (fired) {
            return false
        }

        // Example: timeOffset 30000 matches positions 27000 through 33000 inclusive; an offset
        // below 3000 lets the window start before 0.
        if (event.position >= timeOffset - 3000 && event.position <= timeOffset + 3000) {
            fired = true
            return true
        }

        return false
    }

    override fun toString(): String {
        return "TimeAdTrigger action = " + type + " time = " + timeOffset
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(timeOffset)
    }

    override fun onTimeChanged(event: TimeChangedEvent) {
        fired = false
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TimeAdTrigger> =
            object : Parcelable.Creator<TimeAdTrigger> {
                override fun createFromParcel(parcel: Parcel): TimeAdTrigger {
                    return TimeAdTrigger(parcel)
                }

                override fun newArray(size: Int): Array<TimeAdTrigger?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
