package com.syvonex.playerui

import android.graphics.drawable.Drawable
import android.os.Parcel
import android.os.Parcelable

/**
 * Data class represents information about a graphic.
 */
data class GraphicInfo(var title: String? = null) : Parcelable {

    /**
     * Set icon for graphics if exist
     */
    var icon: Drawable? = null

    /**
     * Set selected icon for graphics if exist
     */
    var selectedIcon: Drawable? = null

    /**
     * Only title is parceled; icon and selectedIcon come back null after a round trip.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GraphicInfo> {
        override fun createFromParcel(parcel: Parcel): GraphicInfo {
            return GraphicInfo(parcel.readString())
        }

        override fun newArray(size: Int): Array<GraphicInfo?> {
            return arrayOfNulls(size)
        }
    }
}
