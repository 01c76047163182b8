/*
 * Carries a player number as tag metadata, exposing it as a one-entry map and writing it to a
 * parcel as a single int that PlayerNumberCreator reads back.
 */
package com.syvonex.tagging.model

import android.os.Parcel
import android.os.Parcelable

data class PlayerNumberTagMetadata(val number: Int) : Parcelable, TagMetadata {
    /**
     * Builds a fresh map on each call, so number 23 gives {number=23}.
     */
    override fun getMetadata(): Map<String, Any> {
        return HashMap<String, Any>().apply {
            put("number", number)
        }
    }
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(number)
    }

    companion object {
        @JvmField val CREATOR = PlayerNumberCreator()
    }
    class PlayerNumberCreator : Parcelable.Creator<PlayerNumberTagMetadata> {
        override fun createFromParcel(parcel: Parcel): PlayerNumberTagMetadata {
            return PlayerNumberTagMetadata(
                    parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<PlayerNumberTagMetadata?> {
            return arrayOfNulls(size)
        }
    }
}
