/*
 * Holds one annotation's id, appear time, entity payload and two status flags, and lets Android
 * pass it between components as a Parcelable. writeToParcel and the Parcel constructor must handle
 * the fields in the same order: id, appearTime, data, isPresented, isSupported. The two flags
 * travel as single bytes.
 */
package com.syvonex.annotations.data.model

import android.os.Parcel
import android.os.Parcelable
import com.syvonex.annotations.data.api.entity.format.AnnotationEntity

data class Annotation @JvmOverloads constructor(
        val id: String,
        val appearTime: Int,
        val data: AnnotationEntity,
        var isPresented: Boolean = false,
        var isSupported: Boolean = true
) : Parcelable {


    /**
     * The write order here must match the Parcel constructor's reads exactly, so a new field has
     * to go at the same position in both.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeInt(appearTime)
        parcel.writeParcelable(data, flags)
        parcel.writeByte(if (isPresented) 1 else 0)
        parcel.writeByte(if (isSupported) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up this companion by the name CREATOR to rebuild instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<Annotation> {
        override fun createFromParcel(parcel: Parcel): Annotation {
            return Annotation(parcel)
        }

        override fun newArray(size: Int): Array<Annotation?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * isPresented and isSupported come back true for any non-zero byte.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readInt(),
            parcel.readParcelable(AnnotationEntity::class.java.classLoader)!!,
            parcel.readByte() != 0.toByte(),
            parcel.readByte() != 0.toByte()
    )
}
