/*
 * Describes one tagging action shown in the player UI: its tag type, resolved title, icon and list
 * position, plus mutable enabled and checked flags. The companion's create helpers resolve the
 * title string from a Context before constructing, and instances built without a position get -1.
 * Parcel writing and the protected Parcel constructor share one field order, with the tag type
 * stored as its label and rebuilt through TagType.fromString.
 */
package com.syvonex.playerui.presentation.tagging

import android.content.Context
import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.DrawableRes

import com.syvonex.tagging.model.TagType

class ActionType : Parcelable {

    companion object FACTORY {

        /**
         * Position given to actions built without one; no code in this class reassigns it, so it
         * stays -1.
         */
        private var defaultPosition = -1

        @JvmField
        val CREATOR = object : Parcelable.Creator<ActionType> {

            override fun createFromParcel(parcel: Parcel) = ActionType(parcel)

            override fun newArray(size: Int) = arrayOfNulls<ActionType?>(size)
        }

        fun create(type: TagType, context: Context, titleId: Int, @DrawableRes iconRes: Int) =
            ActionType(type, context.getString(titleId), iconRes)

        /**
         * The factory's start/end and player-number actions pass a text resource as well; no
         * member keeps it, so it is not resolved.
         */
        fun create(type: TagType, context: Context, titleId: Int, @DrawableRes iconRes: Int, textId: Int) =
            create(type, context, titleId, iconRes)

        fun createWithPosition(
            type: TagType,
            context: Context,
            titleId: Int,
            @DrawableRes iconRes: Int,
            position: Int
        ) = ActionType(type, context.getString(titleId), iconRes, position)
    }

    val type: TagType

    val title: String

    @DrawableRes
    val iconRes: Int

    val position: Int

    var isEnabled: Boolean = true

    var isChecked: Boolean = false

    constructor(type: TagType, title: String, iconRes: Int) {
        this.type = type
        this.title = title
        this.iconRes = iconRes
        this.position = defaultPosition
    }

    constructor(type: TagType, title: String, iconRes: Int, position: Int) {
        this.type = type
        this.title = title
        this.iconRes = iconRes
        this.position = position
    }

    /**
     * Reads in the exact order writeToParcel writes; the casts throw if a string slot held null,
     * and the two flags are bytes where any nonzero value means true.
     */
    protected constructor(parcel: Parcel) {
        type = TagType.fromString(parcel.readString() as String)
        title = parcel.readString() as String
        iconRes = parcel.readInt()
        position = parcel.readInt()
        isEnabled = parcel.readByte() != (0).toByte()
        isChecked = parcel.readByte() != (0).toByte()
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(type.label)
        dest.writeString(title)
        dest.writeInt(iconRes)
        dest.writeInt(position)
        dest.writeByte((if (isEnabled) 1 else 0).toByte())
        dest.writeByte((if (isChecked) 1 else 0).toByte())
    }
}
