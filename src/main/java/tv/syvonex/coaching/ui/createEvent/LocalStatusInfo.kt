/*
 * Holds three status flags, an optional list of ConnectedSystemData and two optional JSON objects,
 * and carries them across Android Parcels. writeToParcel and the private Parcel constructor must
 * handle the fields in the same order, because the Parcel stores no field names; CREATOR connects
 * that constructor to the Parcelable protocol.
 */
package tv.syvonex.coaching.ui.createEvent

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject
import tv.syvonex.coaching.core.api.model.events.ConnectedSystemData

class LocalStatusInfo() : Parcelable {
    var ready: Boolean = false
    var connected: Boolean = false
    var live: Boolean = false
    var connectedSystems: ArrayList<ConnectedSystemData>? = null
    var statusJson: JSONObject? = null
    var extraJson: JSONObject? = null

    /**
     * Reads the fields back in write order. Each flag is one byte, and any nonzero value means
     * true. JSON travels as text and is parsed again only when a string was written, so a null
     * object stays null.
     */
    private constructor(parcel: Parcel) : this() {
        ready = parcel.readByte() != 0.toByte()
        connected = parcel.readByte() != 0.toByte()
        live = parcel.readByte() != 0.toByte()
        connectedSystems = parcel.createTypedArrayList(ConnectedSystemData.CREATOR)
        val statusString = parcel.readString()
        if (statusString != null) {
            statusJson = JSONObject(statusString)
        }
        val extraString = parcel.readString()
        if (extraString != null) {
            extraJson = JSONObject(extraString)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByte(if (ready) 1 else 0.toByte())
        parcel.writeByte(if (connected) 1 else 0.toByte())
        parcel.writeByte(if (live) 1 else 0.toByte())
        parcel.writeTypedList(connectedSystems)
        parcel.writeString(statusJson?.toString())
        parcel.writeString(extraJson?.toString())
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Assigns references, so afterwards both objects share the same list and JSON instances, and a
     * change to one shows in the other.
     */
    fun copyFrom(status: LocalStatusInfo) {
        ready = status.ready
        connected = status.connected
        live = status.live
        connectedSystems = status.connectedSystems
        statusJson = status.statusJson
        extraJson = status.extraJson
    }

    companion object CREATOR : Parcelable.Creator<LocalStatusInfo> {
        override fun createFromParcel(parcel: Parcel): LocalStatusInfo {
            return LocalStatusInfo(parcel)
        }

        override fun newArray(size: Int): Array<LocalStatusInfo?> {
            return arrayOfNulls(size)
        }
    }
}
