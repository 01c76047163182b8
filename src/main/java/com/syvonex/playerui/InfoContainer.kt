/*
 * Carries a stream's state, dates, event URIs, titles, analytics source and UI and support
 * settings as a Parcelable. writeToParcel and createFromParcel must handle the fields in exactly
 * the same order and encoding, so adding or reordering a field means changing both.
 */
package com.syvonex.playerui

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.syvonex.core.model.SportType2
import com.syvonex.playerui.model.PlayerUIAnalyticsDataSource
import com.syvonex.playerui.model.StreamState
import com.syvonex.playerui.model.SupportInformation
import com.syvonex.playerui.model.UiConfiguration
import java.util.Date

data class InfoContainer(
    val status: StreamState?,
    val entityId: String?,
    val sportType: SportType2,
    val startDate: Date?,
    val endDate: Date?,
    val hdEvent: Uri?,
    val panoEvent: Uri?,
    val highlightEvent: Uri?,
    val title: String?,
    val eventId: String?,
    val entity: String?,
    val analyticsDataSource: PlayerUIAnalyticsDataSource?,
    val ui: UiConfiguration,
    val support: SupportInformation
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<InfoContainer> {
        /**
         * Reads fields back in the order writeToParcel wrote them. An int flag comes before the
         * optional status name, enum names are turned back by valueOf, and ui and support are
         * rebuilt by their CREATORs with no null marker.
         */
        override fun createFromParcel(parcel: Parcel) = InfoContainer(
            if (parcel.readInt() != 0)
                StreamState.valueOf(parcel.readString()!!)
            else
                null,
            parcel.readString(),
            SportType2.valueOf(parcel.readString()!!),
            parcel.readSerializable() as Date?,
            parcel.readSerializable() as Date?,
            parcel.readParcelable(InfoContainer::class.java.classLoader),
            parcel.readParcelable(InfoContainer::class.java.classLoader),
            parcel.readParcelable(InfoContainer::class.java.classLoader),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readParcelable(InfoContainer::class.java.classLoader),
            UiConfiguration.CREATOR.createFromParcel(parcel),
            SupportInformation.CREATOR.createFromParcel(parcel)
        )

        override fun newArray(size: Int): Array<InfoContainer?> {
            return arrayOfNulls(size)
        }

    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A leading 1 or 0 tells createFromParcel whether a status name follows, since it reads
        // the int before deciding to read the string.
        if (status != null) {
            parcel.writeInt(1)
            parcel.writeString(status.name)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(entityId)
        // Stored by enum name, so a name that SportType2.valueOf doesn't know throws
        // IllegalArgumentException on read.
        parcel.writeString(sportType.name)
        parcel.writeSerializable(startDate)
        parcel.writeSerializable(endDate)
        parcel.writeParcelable(hdEvent, flags)
        parcel.writeParcelable(panoEvent, flags)
        parcel.writeParcelable(highlightEvent, flags)
        parcel.writeString(title)
        parcel.writeString(eventId)
        parcel.writeString(entity)
        parcel.writeParcelable(analyticsDataSource, flags)
        // ui and support are non-null and written inline without a presence marker, matching the
        // direct CREATOR calls on read.
        ui.writeToParcel(parcel, 0)
        support.writeToParcel(parcel, 0)
    }

    override fun describeContents(): Int {
        return 0
    }
}
