/*
 * Carries a list of clip id strings across a Parcel as a single string list. The private primary
 * constructor means instances start either empty or from a parcel, and the parcel constructor
 * throws if the string list read back is null.
 */
package com.syvonex.playerui

import android.os.Parcel
import android.os.Parcelable

class GeneratingClipIds private constructor(val currentlyGeneratingClipIdList: ArrayList<String>) : Parcelable {
    constructor() : this(ArrayList())

    constructor(source: Parcel) : this(source.createStringArrayList()!!)

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeStringList(currentlyGeneratingClipIdList)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        @JvmField val CREATOR: Parcelable.Creator<GeneratingClipIds> = object : Parcelable.Creator<GeneratingClipIds> {
            override fun createFromParcel(source: Parcel): GeneratingClipIds = GeneratingClipIds(source)
            override fun newArray(size: Int): Array<GeneratingClipIds?> = arrayOfNulls(size)
        }
    }
}
