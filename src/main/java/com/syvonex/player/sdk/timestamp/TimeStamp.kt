/*
 * Holds a player time stamp as a value compared only by playerTimeStamp, so equal numbers give
 * equal, same-hash instances.
 */
package com.syvonex.player.sdk.timestamp

class TimeStamp(val playerTimeStamp: Long) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TimeStamp) return false

        if (playerTimeStamp != other.playerTimeStamp) return false

        return true
    }

    override fun hashCode(): Int {
        // Folds the high 32 bits onto the low 32 before truncating, so both halves affect the
        // hash.
        return (playerTimeStamp xor (playerTimeStamp ushr 32)).toInt()
    }

    override fun toString(): String {
        return "TimeStamp(playerTimeStamp=$playerTimeStamp)"
    }
}
