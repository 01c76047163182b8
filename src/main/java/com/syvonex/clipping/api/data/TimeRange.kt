/*
 * Represents a span from startTime to endTime that can never be negative or reversed, compares by
 * value and round-trips through a Parcel as two longs.
 */
package com.syvonex.clipping.api.data

import android.os.Parcel
import android.os.Parcelable

class TimeRange(val startTime: Long, val endTime: Long) : Parcelable {
    init {
        // The order check runs before the sign check, so (-5, -10) fails on the end-before-start
        // message. Equal values are allowed and give a zero-length range.
        if (endTime < startTime) {
            throw IllegalStateException("EndTime can't be less than start time")
        }
        if (startTime < 0) {
            throw IllegalStateException("StartTime can't be less than 0")
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TimeRange) return false
        return startTime == other.startTime && endTime == other.endTime
    }

    override fun hashCode(): Int {
        return startTime.hashCode() * 31 + endTime.hashCode()
    }

    override fun describeContents(): Int = 0
    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeLong(startTime)
        parcel.writeLong(endTime)
    }

    override fun toString(): String {
        return "TimeRange(startTime=" + startTime + ", endTime=" + endTime + ")"
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TimeRange> = TimeRangeCreator()
    }

    class TimeRangeCreator : Parcelable.Creator<TimeRange> {
        override fun createFromParcel(parcel: Parcel): TimeRange {
            // Arguments are evaluated left to right, so the first long read becomes startTime,
            // matching the write order. The init checks run again on parceled data.
            return TimeRange(parcel.readLong(), parcel.readLong())
        }

        override fun newArray(size: Int): Array<TimeRange?> {
            return arrayOfNulls(size)
        }
    }
}
