/*
 * Mutable event model that Android can pass between components as a Parcelable. It holds start and
 * end times, two teams, a connected system, several enum fields, scores and flags. writeToParcel
 * and the protected Parcel constructor must handle the fields in exactly the same order, and
 * CREATOR rebuilds an instance through that constructor. Null dates and enums are written as -1,
 * and a -1 read back becomes null. init copies another instance's fields into this one.
 */
package tv.syvonex.coaching.core.presentation.model

import android.os.Parcel
import android.os.Parcelable
import java.util.Date
import tv.syvonex.coaching.core.api.model.events.ConnectedSystemData
import tv.syvonex.coaching.core.api.model.events.EventsLabelStatus
import tv.syvonex.coaching.core.presentation.model.team.Team

class EventData() : Parcelable {

    var startTime: Date? = null
    var endTime: Date? = null

    /**
     * Both teams start non-null, but the Parcel constructor replaces them with whatever was
     * written, so they can become null after a round trip.
     */
    var firstTeam: Team? = Team.createNewTeam()
    var secondTeam: Team? = Team.createNewTeam()
    var system: ConnectedSystemData? = null

    var name: String? = null
    var eventType: EventType? = null
    var sportType: SportType? = null
    var eventLabel: EventLabel? = null
    var permission: Permission? = null
    var payment: Payment? = null
    /**
     * Nullable, but it is parcelled as a single byte, so a null value comes back as false.
     */
    var isAutoProduction: Boolean? = false
    var eventId: String? = null
    var clubId: String? = null
    var clubName: String? = null
    var mainBackEndId: String? = null
    var firstTeamScore: Int? = null
    var secondTeamScore: Int? = null
    var cameraType: String? = null
    var cameraTypeLocalized: String? = null
    var status: EventsLabelStatus? = null
    var isShouldUpdateScore: Boolean = false
    var tenant: String? = null
    var isCoaching: Boolean = true

    /**
     * Each read must match the matching write in writeToParcel; moving or adding one field on only
     * one side shifts every later read onto the wrong bytes.
     */
    protected constructor(parcel: Parcel) : this() {
        val tmpStartTime = parcel.readLong()
        // A stored millisecond value of exactly -1 cannot be told apart from the null sentinel and
        // is read back as null.
        startTime = if (tmpStartTime == -1L) null else Date(tmpStartTime)
        val tmpEndTime = parcel.readLong()
        endTime = if (tmpEndTime == -1L) null else Date(tmpEndTime)
        firstTeam = parcel.readParcelable<Team>(Team::class.java.classLoader)
        secondTeam = parcel.readParcelable<Team>(Team::class.java.classLoader)
        system = parcel.readParcelable(ConnectedSystemData::class.java.classLoader)
        name = parcel.readString()
        val tmpEventType = parcel.readInt()
        // Enums travel as ordinals: a constant written as 2 is read back as values()[2].
        // Reordering enum constants changes the meaning of existing parcels, and an ordinal
        // outside the range throws.
        eventType = if (tmpEventType == -1) null else EventType.values()[tmpEventType]
        val tmpSportType = parcel.readInt()
        sportType = if (tmpSportType == -1) null else SportType.values()[tmpSportType]
        val tmpEventLabel = parcel.readInt()
        eventLabel = if (tmpEventLabel == -1) null else EventLabel.values()[tmpEventLabel]
        val tmpPermission = parcel.readInt()
        permission = if (tmpPermission == -1) null else Permission.values()[tmpPermission]
        val tmpPayment = parcel.readInt()
        payment = if (tmpPayment == -1) null else Payment.values()[tmpPayment]
        isAutoProduction = parcel.readByte() != 0.toByte()
        eventId = parcel.readString()
        clubId = parcel.readString()
        clubName = parcel.readString()
        mainBackEndId = parcel.readString()
        // readValue pairs with writeValue, which stores a type tag, so a null score survives the
        // round trip where readInt could not express it.
        firstTeamScore = parcel.readValue(Int::class.java.classLoader) as Int?
        secondTeamScore = parcel.readValue(Int::class.java.classLoader) as Int?
        cameraType = parcel.readString()
        cameraTypeLocalized = parcel.readString()
        val tmpStatus = parcel.readInt()
        status =
            if (tmpStatus == -1) null else EventsLabelStatus.values()[tmpStatus]
        isShouldUpdateScore = parcel.readByte() != 0.toByte()
        tenant = parcel.readString()
        isCoaching = parcel.readByte() != 0.toByte()
    }

    /**
     * Copies references rather than cloning, so the teams, system and dates end up shared with the
     * source instance.
     */
    fun init(eventData: EventData) {
        this.startTime = eventData.startTime
        this.endTime = eventData.endTime
        this.firstTeam = eventData.firstTeam
        this.secondTeam = eventData.secondTeam
        this.system = eventData.system
        this.name = eventData.name
        this.eventType = eventData.eventType
        this.sportType = eventData.sportType
        this.permission = eventData.permission
        this.eventLabel = eventData.eventLabel
        this.payment = eventData.payment
        this.isAutoProduction = eventData.isAutoProduction
        this.eventId = eventData.eventId
        this.clubId = eventData.clubId
        this.clubName = eventData.clubName
        this.mainBackEndId = eventData.mainBackEndId
        this.cameraType = eventData.cameraType
        this.cameraTypeLocalized = eventData.cameraTypeLocalized
        this.status = eventData.status
        this.isShouldUpdateScore = eventData.isShouldUpdateScore
        this.tenant = eventData.tenant
        this.isCoaching = eventData.isCoaching
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A null date becomes -1, which the Parcel constructor turns back into null.
        dest.writeLong(startTime?.time ?: -1)
        dest.writeLong(endTime?.time ?: -1)
        dest.writeParcelable(firstTeam, flags)
        dest.writeParcelable(secondTeam, flags)
        dest.writeParcelable(system, flags)
        dest.writeString(name)
        dest.writeInt(eventType?.ordinal ?: -1)
        dest.writeInt(sportType?.ordinal ?: -1)
        dest.writeInt(eventLabel?.ordinal ?: -1)
        dest.writeInt(permission?.ordinal ?: -1)
        dest.writeInt(payment?.ordinal ?: -1)
        // Only an explicit true writes 1; both false and null write 0.
        dest.writeByte(if (isAutoProduction == true) 1 else 0)
        dest.writeString(eventId)
        dest.writeString(clubId)
        dest.writeString(clubName)
        dest.writeString(mainBackEndId)
        dest.writeValue(firstTeamScore)
        dest.writeValue(secondTeamScore)
        dest.writeString(cameraType)
        dest.writeString(cameraTypeLocalized)
        dest.writeInt(status?.ordinal ?: -1)
        dest.writeByte(if (isShouldUpdateScore) 1 else 0)
        dest.writeString(tenant)
        dest.writeByte(if (isCoaching) 1 else 0)
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * Exposes CREATOR as a static Java field, which is where the Android Parcelable machinery
         * looks for it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<EventData> = object : Parcelable.Creator<EventData> {
            override fun createFromParcel(parcel: Parcel): EventData {
                return EventData(parcel)
            }

            // Returns an array of nulls that the caller fills in.
            override fun newArray(size: Int): Array<EventData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
