/*
 * Holds one parsed annotation document. Gson fills the fields from the JSON keys named in
 * @SerializedName. The Parcelable methods let the whole tree of drawables and operations travel in
 * a Parcel.
 */
package com.syvonex.annotations.data.api.entity.format

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class AnnotationEntity (
    @SerializedName("formatVersion")
    val formatVersion: String,

    @SerializedName("duration")
    val duration: Long,

    @SerializedName("drawables")
    val drawables: List<DrawableEntity>,

    @SerializedName("operations")
    val operations: List<OperationEntity>

) : Parcelable {
    /**
     * Reads the fields in exactly the order writeToParcel writes them. A null string or list read
     * here makes the !! throw.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readLong(),
        parcel.createTypedArrayList(DrawableEntity)!!,
        parcel.createTypedArrayList(OperationEntity)!!
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(formatVersion)
        parcel.writeLong(duration)
        // Each element is written through its own writeToParcel, and createTypedArrayList rebuilds
        // it with the matching CREATOR.
        parcel.writeTypedList(drawables)
        parcel.writeTypedList(operations)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AnnotationEntity> {
        override fun createFromParcel(parcel: Parcel): AnnotationEntity {
            return AnnotationEntity(parcel)
        }

        override fun newArray(size: Int): Array<AnnotationEntity?> {
            return arrayOfNulls(size)
        }
    }
}
