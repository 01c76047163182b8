/*
 * Describes one shape of an annotation: its kind, the time span it is shown, its stroke style and
 * its geometry. Gson loads it from JSON, and the Parcelable methods carry it between components.
 * The transform and the three curve points default to null, so a shape sets them only when it
 * needs them.
 */
package com.syvonex.annotations.data.api.entity.format

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlin.jvm.JvmOverloads

/**
 * Because this is a data class with FloatArray fields, equals and hashCode compare the arrays by
 * reference. Two copies with equal coordinates are therefore not equal.
 */
data class DrawableEntity
@JvmOverloads constructor(

    @SerializedName("id")
    val id: String,

    @SerializedName("type")
    val type: ShapeType?,

    @SerializedName("appearAtTime")
    val appearAtTime: Int,

    @SerializedName("disappearAtTime")
    val disappearAtTime: Int,

    @SerializedName("lineWidth")
    val lineWidth: Float,

    @SerializedName("strokeColor")
    val strokeColor: String,

    @SerializedName("size")
    val size: FloatArray,

    @SerializedName("position")
    val position: FloatArray,

    @SerializedName("anchor")
    val anchor: FloatArray,

    @SerializedName("transform")
    val transform: TransformEntity? = null,

    @SerializedName("startPoint")
    val startPoint: FloatArray? = null,

    @SerializedName("controlPoint")
    val controlPoint: FloatArray? = null,

    @SerializedName("endPoint")
    val endPoint: FloatArray? = null

) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        ShapeType.fromString(parcel.readString()),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readFloat(),
        parcel.readString()!!,
        parcel.createFloatArray()!!,
        parcel.createFloatArray()!!,
        parcel.createFloatArray()!!,
        parcel.readParcelable(TransformEntity::class.java.classLoader),
        parcel.createFloatArray(),
        parcel.createFloatArray(),
        parcel.createFloatArray()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(type?.name)
        parcel.writeInt(appearAtTime)
        parcel.writeInt(disappearAtTime)
        parcel.writeFloat(lineWidth)
        parcel.writeString(strokeColor)
        parcel.writeFloatArray(size)
        parcel.writeFloatArray(position)
        parcel.writeFloatArray(anchor)
        parcel.writeParcelable(transform, flags)
        parcel.writeFloatArray(startPoint)
        parcel.writeFloatArray(controlPoint)
        parcel.writeFloatArray(endPoint)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DrawableEntity> {
        override fun createFromParcel(parcel: Parcel): DrawableEntity {
            return DrawableEntity(parcel)
        }

        override fun newArray(size: Int): Array<DrawableEntity?> {
            return arrayOfNulls(size)
        }
    }
}
