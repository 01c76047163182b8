/*
 * Fires a mid-roll near each repeat mark startOffset + n * repeatTime. When a mark fires, its
 * rounded index goes into playedTimes so it fires once. onTimeChanged, reached through
 * MidRollAdTrigger.onEvent, removes the index nearest the current position so that mark can fire
 * again. The played indices are parceled along with both offsets.
 */
package com.syvonex.adsplayer.plugin.model

import android.os.Parcel
import android.os.Parcelable
import kotlin.math.roundToInt

class RepeatedAdTrigger private constructor(
    private val startOffset: Long,
    private val repeatTime: Long,
    private val playedTimes: ArrayList<Int>
) : MidRollAdTrigger() {

    constructor(startOffset: Long, repeatTime: Long) : this(startOffset, repeatTime, ArrayList())

    /**
     * The first mark then falls one repeat interval into playback.
     */
    constructor(repeatTime: Long) : this(repeatTime, repeatTime)

    // Named arguments are read in the order writeToParcel wrote them.
    constructor(parcel: Parcel) : this(
        repeatTime = parcel.readLong(),
        startOffset = parcel.readLong(),
        playedTimes = ArrayList<Int>().apply { parcel.readList(this, Int::class.java.classLoader) }
    )

    /**
     * repeatTime is the divisor in matchesTime and onTimeChanged, so it must be positive.
     */
    init {
        require(repeatTime > 0) { "repeatTime should be more than 0" }
        require(startOffset >= 0) { "startOffset should be more than 0" }
    }

    override fun onTimeChanged(event: TimeChangedEvent) {
        val skippedMarkIndex = ((event.position - startOffset).toDouble() / repeatTime).roundToInt()
        playedTimes.remove(skippedMarkIndex)
    }

    override fun matchesTime(event: TimeChangedEvent): Boolean {
        // Example: startOffset 10000, repeatTime 60000. Position 68000 gives remainder 58000,
        // above 57000, and index round(0.967) = 1, so mark 1 fires. Position 7500 passes this
        // check, with remainder -2500 and index 0.
        if (event.position < startOffset - 3000) {
            return false
        }

        val skippedTime = (event.position - startOffset) % repeatTime;
        val skippedMarkIndex = ((event.position - startOffset).toDouble() / repeatTime).roundToInt()

        // Fires once per repeat mark, within 3000 ms of the nearest mark
        if (!playedTimes.contains(skippedMarkIndex)
            && (3000 > skippedTime || repeatTime - 3000 < skippedTime)
        ) {
            playedTimes.add(skippedMarkIndex)
            return true
        }

        return false
    }

    override fun toString(): String {
        return "RepeatedAdTrigger action = " + type + " time = " + repeatTime
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(repeatTime)
        parcel.writeLong(startOffset)
        parcel.writeList(playedTimes as List<*>)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RepeatedAdTrigger> =
            object : Parcelable.Creator<RepeatedAdTrigger> {
                override fun createFromParcel(parcel: Parcel): RepeatedAdTrigger {
                    return RepeatedAdTrigger(parcel)
                }

                override fun newArray(size: Int): Array<RepeatedAdTrigger?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
