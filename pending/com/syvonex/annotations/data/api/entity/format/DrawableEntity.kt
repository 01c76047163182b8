package com.syvonex.annotations.data.api.entity.format

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.v.c_2

import kotlin.jvm.JvmOverloads

data class DrawableEntity
/**
 * JvmOverloads gives Java callers extra constructors that omit the trailing defaulted parameters.
 */
@JvmOverloads constructor(

    @c_2("id")
    val id: String,

    @c_2("type")
    val type: ShapeType?,

    @c_2("appearAtTime")
    val appearAtTime: Int,

    @c_2("disappearAtTime")
    val disappearAtTime: Int,

    @c_2("lineWidth")
    val lineWidth: Float,

    @c_2("strokeColor")
    val strokeColor: String,

    @c_2("size")
    val size: FloatArray,

    @c_2("position")
    val position: FloatArray,

    @c_2("anchor")
    val anchor: FloatArray,

    @c_2("transform")
    val transform: TransformEntity? = null,

    @c_2("startPoint")
    val startPoint: FloatArray? = null,

    @c_2("controlPoint")
    val controlPoint: FloatArray? = null,

    @c_2("endPoint")
    val endPoint: FloatArray? = null

) : Parcelable {
    // Field order must mirror writeToParcel. The type travels as its enum name, which fromString
    // matches back, and a null type comes back as null.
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
        // Stores the class name ahead of the data so readParcelable can rebuild it; a null
        // transform reads back as null.
        parcel.writeParcelable(transform, flags)
        // A null array is written as length -1, which createFloatArray turns back into null, so
        // the optional points keep their nulls.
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
