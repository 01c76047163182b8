/*
 * Describes a named camera preset for a venue with a mutable active flag, and implements
 * Parcelable so it can be flattened into and rebuilt from an Android Parcel.
 */
package com.syvonex.venue.model

import android.os.Parcel
import android.os.Parcelable

data class CameraPreset(val venueId: String, val name: String, var isActive : Boolean): Parcelable
{
    // Reads venueId, name, then isActive, the same order writeToParcel writes them; changing
    // either order alone scrambles the fields or fails the Boolean cast.
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readValue(Boolean::class.java.classLoader) as Boolean) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(venueId)
        parcel.writeString(name)
        parcel.writeValue(isActive)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CameraPreset> {
        override fun createFromParcel(parcel: Parcel): CameraPreset {
            return CameraPreset(parcel)
        }

        override fun newArray(size: Int): Array<CameraPreset?> {
            return arrayOfNulls(size)
        }
    }

}
