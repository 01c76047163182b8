/*
 * Describes one timed operation, with its start time and duration as floats. Gson builds it from
 * JSON, and the Parcel methods copy it field by field in a fixed order.
 */
package com.syvonex.annotations.data.api.entity.format

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class OperationEntity(

    @SerializedName("type")
    val type: OperationType?,

    @SerializedName("startTime")
    val startTime: Float,

    @SerializedName("duration")
    val duration: Float
) : Parcelable {
    /**
     * An unknown or null type name yields a null type rather than an exception, so readers must
     * handle a null type.
     */
    constructor(parcel: Parcel) : this(
        OperationType.fromString(parcel.readString()),
        parcel.readFloat(),
        parcel.readFloat()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type?.name)
        parcel.writeFloat(startTime)
        parcel.writeFloat(duration)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OperationEntity> {
        override fun createFromParcel(parcel: Parcel): OperationEntity {
            return OperationEntity(parcel)
        }

        override fun newArray(size: Int): Array<OperationEntity?> {
            return arrayOfNulls(size)
        }
    }

}
