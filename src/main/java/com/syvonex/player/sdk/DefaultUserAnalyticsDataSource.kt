/*
 * Carries an optional user id and user type across an Android Parcel, writing the id first and
 * then the type's enum name.
 */
package com.syvonex.player.sdk

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class DefaultUserAnalyticsDataSource(
    override val userId: String? = null,
    override val userType: UserType? = null
) : UserAnalyticsDataSource, Parcelable {

    companion object CREATOR : Parcelable.Creator<DefaultUserAnalyticsDataSource> {
        override fun createFromParcel(parcel: Parcel): DefaultUserAnalyticsDataSource {
            return DefaultUserAnalyticsDataSource(parcel)
        }

        override fun newArray(size: Int): Array<DefaultUserAnalyticsDataSource?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Fields must be read in the order writeToParcel writes them. A null type string stays null,
     * but a name that matches no UserType constant makes valueOf throw.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()?.let { UserType.valueOf(it) }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userId)
        parcel.writeString(userType?.toString())
    }

    override fun describeContents(): Int {
        return 0
    }
}
