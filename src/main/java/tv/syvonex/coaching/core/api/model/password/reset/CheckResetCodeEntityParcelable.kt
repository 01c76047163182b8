/*
 * Carries five nullable profile strings between Android components through a Parcel. writeToParcel
 * writes them in constructor order, and CREATOR reads them back in that same order, so the two
 * sides must stay aligned.
 */
package tv.syvonex.coaching.core.api.model.password.reset

import android.os.Parcel
import android.os.Parcelable

data class CheckResetCodeEntityParcelable(var photoUrl: String? = null,
                                          var fullName: String? = null,
                                          var country: String? = null,
                                          var email: String? = null,
                                          var userId: String? = null) : Parcelable {

    /**
     * The write order must match createFromParcel exactly: photoUrl, fullName, country, email,
     * userId. Swapping any pair would silently swap those values on the receiving side.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(photoUrl)
        parcel.writeString(fullName)
        parcel.writeString(country)
        parcel.writeString(email)
        parcel.writeString(userId)
    }

    /**
     * Returns zero because no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CheckResetCodeEntityParcelable> {
            override fun createFromParcel(parcel: Parcel): CheckResetCodeEntityParcelable {
                return CheckResetCodeEntityParcelable(
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString())
            }

            // Returns an array of nulls of the requested size for the framework to fill.
            override fun newArray(size: Int): Array<CheckResetCodeEntityParcelable?> {
                return arrayOfNulls(size)
            }
        }
    }
}
