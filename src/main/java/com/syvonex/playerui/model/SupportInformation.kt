/*
 * Holds three flags that control support-related UI and passes them through a Parcel as integers.
 */
package com.syvonex.playerui.model

import android.os.Parcel
import android.os.Parcelable

data class SupportInformation(
    val displayFullMessage: Boolean = false,
    val showCardboardDemo: Boolean = false,
    val waitingForAdditionalAnalytics: Boolean = false
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SupportInformation> = object :
            Parcelable.Creator<SupportInformation> {
            // Each flag is read back as true for any nonzero int, in the order writeToParcel
            // writes them: displayFullMessage, showCardboardDemo, waitingForAdditionalAnalytics.
            override fun createFromParcel(parcel: Parcel) = SupportInformation(
                parcel.readInt() != 0, parcel.readInt() != 0,
                parcel.readInt() != 0
            )

            override fun newArray(size: Int): Array<SupportInformation?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Booleans are stored as 1 or 0, which matches the nonzero check in createFromParcel.
        dest.writeInt(if (displayFullMessage) 1 else 0)
        dest.writeInt(if (showCardboardDemo) 1 else 0)
        dest.writeInt(if (waitingForAdditionalAnalytics) 1 else 0)
    }
}
