/*
 * Holds an optional rotation plus scale and anchor arrays that Gson fills from JSON. As a
 * Parcelable, it can be passed between Android components. The parcel constructor and
 * writeToParcel must handle the fields in the same order.
 */
package com.syvonex.annotations.data.api.entity.format

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class TransformEntity (
    @SerializedName("rotate") val rotate: Float? = null,
    @SerializedName("scale") val scale: FloatArray? = null,
    @SerializedName("anchor") val anchor: FloatArray? = null,
) : Parcelable {

    /**
     * Reads back what writeToParcel wrote. Both arrays return null when they were written as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Float::class.java.classLoader) as? Float,
        parcel.createFloatArray(),
        parcel.createFloatArray()
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // writeValue stores a type tag, so a null rotation reads back as null rather than 0.
        dest.writeValue(rotate)
        dest.writeFloatArray(scale)
        dest.writeFloatArray(anchor)
    }

    companion object CREATOR : Parcelable.Creator<TransformEntity> {
        override fun createFromParcel(parcel: Parcel): TransformEntity {
            return TransformEntity(parcel)
        }

        override fun newArray(size: Int): Array<TransformEntity?> {
            return arrayOfNulls(size)
        }
    }
}
