/*
 * Holds the logo creation step with an optional color and image id, and flattens them into a
 * Parcel so the state can travel in a Bundle or Intent.
 */
package tv.syvonex.coaching.ui.createEvent.picker.logopicker

import android.os.Parcel
import android.os.Parcelable

data class CreateLogoInfo(
        var createLogoState: LogoStep = LogoStep.SELECT_COLOR,
        var color: Int? = null,
        var imageId: Int? = null

) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = LogoInfoCreator()
    }

    /**
     * Layout: the step name as a string, then for each optional int a flag of 1 followed by the
     * value, or a lone 0 when it is null; createFromParcel must read in exactly this order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(createLogoState.name)
        if (color != null) {
            parcel.writeInt(1)
            parcel.writeInt(color!!)
        } else {
            parcel.writeInt(0)
        }
        if (imageId != null) {
            parcel.writeInt(1)
            parcel.writeInt(imageId!!)
        } else {
            parcel.writeInt(0)
        }

    }

    override fun describeContents(): Int {
        return 0
    }

    class LogoInfoCreator : Parcelable.Creator<CreateLogoInfo> {
        override fun createFromParcel(parcel: Parcel) = CreateLogoInfo(
                LogoStep.valueOf(parcel.readString()!!),
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) parcel.readInt() else null
        )

        override fun newArray(size: Int): Array<CreateLogoInfo?> {
            return arrayOfNulls(size)
        }

    }

}
