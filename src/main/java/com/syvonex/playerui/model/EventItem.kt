/*
 * Describes one streamed event, with its sport, time span, stream state, three optional video URIs
 * and a title, and carries it in a Parcel. writeToParcel and CREATOR must read and write fields in
 * the same positional order.
 */
package com.syvonex.playerui.model

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.syvonex.core.model.SportType2
import java.util.Date

internal data class EventItem(
        val eventId: String?,
        val sport: SportType2,
        val startDate: Date?,
        val endDate: Date?,
        val status: StreamState,
        val hdEvent: Uri?,
        val panoEvent: Uri?,
        val highlightEvent: Uri?,
        val title : String?
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR:Parcelable.Creator<EventItem> = object:Parcelable.Creator<EventItem> {
            // Sport and status travel as enum names and are restored with valueOf, so a null name
            // fails at the !! and a name missing from the enum throws; the dates go through Java
            // serialization, and the three Uris are read with this class's class loader.
            override fun createFromParcel(parcel: Parcel) = EventItem(
                    parcel.readString(),
                    SportType2.valueOf(parcel.readString()!!),
                    parcel.readSerializable() as Date?,
                    parcel.readSerializable() as Date?,
                    StreamState.valueOf(parcel.readString()!!),
                    parcel.readParcelable(EventItem::class.java.classLoader),
                    parcel.readParcelable(EventItem::class.java.classLoader),
                    parcel.readParcelable(EventItem::class.java.classLoader),
                    parcel.readString()
            )

            override fun newArray(size: Int): Array<EventItem?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(eventId)
        dest.writeString(sport.name)
        dest.writeSerializable(startDate)
        dest.writeSerializable(endDate)
        dest.writeString(status.name)
        dest.writeParcelable(hdEvent, flags)
        dest.writeParcelable(panoEvent, flags)
        dest.writeParcelable(highlightEvent, flags)
        dest.writeString(title)
    }
}
