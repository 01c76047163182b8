/*
 * Holds the player UI's feature switches and default video mode, compares them by value, and
 * carries them across Android Parcel boundaries. writeToParcel and CREATOR.createFromParcel must
 * stay in lockstep: five booleans as ints, then the mode's enum name, read back in the same order.
 * Adding a field means updating equals, hashCode, toString and both parcel methods together.
 */
package com.syvonex.playerui.model

import android.os.Parcel
import android.os.Parcelable

import com.syvonex.player.sdk.VideoMode

/**
 *
 * Ui configuration
 *
 * @param showPlayerMenu show player menu
 * @param enableClipping enable 'Clip Video' operation
 * @param enableSection enable 'section' operation
 * @param enableAddingTags enable adding tags
 * @param enableShowingTags enable showing tags
 * @param defaultPlayMode default video mode
 */
class UiConfiguration(
    val showPlayerMenu: Boolean = true,
    val enableClipping: Boolean = true,
    val enableSection: Boolean = true,
    val enableAddingTags: Boolean = true,
    val enableShowingTags: Boolean = true,
    val defaultPlayMode: VideoMode = VideoMode.HD
) : Parcelable {

    override fun describeContents() = 0

    override fun equals(other: Any?): Boolean {
        return if (this === other) true
        else if (other is UiConfiguration) {
            showPlayerMenu == other.showPlayerMenu &&
                    enableClipping == other.enableClipping &&
                    enableSection == other.enableSection &&
                    enableAddingTags == other.enableAddingTags &&
                    enableShowingTags == other.enableShowingTags &&
                    defaultPlayMode == other.defaultPlayMode
        } else false
    }

    /**
     * Hashes the same fields equals compares, so equal configurations hash alike; with every
     * switch true the boolean part builds 1, 32, 993, 30784, 954305 before 31 times that plus the
     * mode's hash is taken, and the enum hash is identity-based, so results differ between
     * processes.
     */
    override fun hashCode(): Int {
        var result = if (showPlayerMenu) 1 else 0
        result = 31 * result + (if (enableClipping) 1 else 0)
        result = 31 * result + (if (enableSection) 1 else 0)
        result = 31 * result + (if (enableAddingTags) 1 else 0)
        result = 31 * result + (if (enableShowingTags) 1 else 0)
        result = 31 * result + defaultPlayMode.hashCode()
        return result
    }

    override fun toString(): String {
        return "UiConfiguration(showPlayerMenu=$showPlayerMenu, " +
                "enableClipping=$enableClipping, " +
                "enableSection=$enableSection, " +
                "enableAddingTags=$enableAddingTags, " +
                "enableShowingTags=$enableShowingTags, " +
                "defaultPlayMode=$defaultPlayMode)"
    }

    /**
     * Booleans go out as 1 or 0 ints and the mode as its enum name, so reading relies on that name
     * still existing in VideoMode.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (showPlayerMenu) 1 else 0)
        dest.writeInt(if (enableClipping) 1 else 0)
        dest.writeInt(if (enableSection) 1 else 0)
        dest.writeInt(if (enableAddingTags) 1 else 0)
        dest.writeInt(if (enableShowingTags) 1 else 0)
        dest.writeString(defaultPlayMode.name)
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<UiConfiguration> {

            // Reads in write order; any nonzero int counts as true, valueOf throws
            // IllegalArgumentException for a name that is not a VideoMode constant, and a null
            // string makes the cast throw.
            override fun createFromParcel(parcel: Parcel) =
                UiConfiguration(
                    showPlayerMenu = parcel.readInt() != 0,
                    enableClipping = parcel.readInt() != 0,
                    enableSection = parcel.readInt() != 0,
                    enableAddingTags = parcel.readInt() != 0,
                    enableShowingTags = parcel.readInt() != 0,
                    defaultPlayMode = VideoMode.valueOf(parcel.readString() as String)
                )

            override fun newArray(size: Int) = arrayOfNulls<UiConfiguration?>(size)

        }
    }
}
