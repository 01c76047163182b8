/*
 * Wraps a clip id and an event id as an Android Parcelable so the pair can be passed through a
 * Parcel, with the nested Creator rebuilding it on the other side.
 */
package tv.syvonex.coaching.core.presentation.model.clip

import android.os.Parcel
import android.os.Parcelable

class ClipEvent : Parcelable {

    val clipId: String?
    val eventId: String?

    constructor(clipId: String?, eventId: String?) {
        this.clipId = clipId
        this.eventId = eventId
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // clipId is written before eventId, and createFromParcel reads them back in that same
        // order, so changing one side alone swaps the two values.
        parcel.writeString(clipId)
        parcel.writeString(eventId)
    }

    class Creator : Parcelable.Creator<ClipEvent> {
        override fun createFromParcel(parcel: Parcel): ClipEvent {
            return ClipEvent(parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<ClipEvent?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ClipEvent> = Creator()
    }
}
