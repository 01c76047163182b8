/*
 * Holds analytics values as an immutable Parcelable record, with a mutable Builder for
 * step-by-step construction. writeToParcel and the Parcel constructor, reached through CREATOR,
 * walk the fields in one fixed order, so adding or reordering a field means changing both
 * together. build copies the Builder's fields positionally into the primary constructor, so later
 * Builder edits don't change records already built.
 */
package com.syvonex.player.sdk

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import kotlin.jvm.JvmField

@Keep
data class DefaultAnalyticsDataSource(
    override val isLive: Boolean = false,
    override val contentTitle: String? = null,
    override val tenant: String? = null,
    override val entityId: String? = null,
    override val entityType: EntityType? = null,
    override val categoryName: String? = null,
    override val eventId: String? = null,
    override val sportType: String? = null,
    override val userData : UserAnalyticsDataSource? = null,
    override val clubId: String? = null,
    override val clubName: String? = null,
    override val teamId: String? = null,
    override val teamName: String? = null,
    override val systemId: String? = null,
    override val systemName: String? = null
) : AnalyticsDataSource {

    /**
     * Reads values in exactly the order writeToParcel wrote them, so any shift misassigns every
     * later field. Any non-zero byte becomes true, so 1 gives true and 0 false. A non-null type
     * string goes through valueOf, which throws IllegalArgumentException if it names no EntityType
     * constant.
     */
    constructor(source: Parcel) : this(
        (source.readByte() != (0).toByte()),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString()?.let { EntityType.valueOf(it) },
        source.readString(),
        source.readString(),
        source.readString(),
        source.readParcelable(UserAnalyticsDataSource::class.java.classLoader),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString()
    )

    /**
     * Zero, since no written value needs special handling such as file descriptors.
     */
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            // isLive goes out as byte 1 or 0, matching the reader's comparison against 0.
            writeByte((if (isLive) 1 else 0).toByte())
            writeString(contentTitle)
            writeString(tenant)
            writeString(entityId)
            // A missing type is written as null so that reading it back yields null
            writeString(entityType?.name)
            writeString(categoryName)
            writeString(eventId)
            writeString(sportType)
            // userData is nested as a Parcelable, null included; the reader loads it with
            // UserAnalyticsDataSource's class loader.
            writeParcelable(userData, flags)
            writeString(clubId)
            writeString(clubName)
            writeString(teamId)
            writeString(teamName)
            writeString(systemId)
            writeString(systemName)
        }
    }

    data class Builder
        (
        @JvmField
        var isLive: Boolean = false,
        @JvmField
        var contentTitle: String? = null,
        @JvmField
        var tenant: String? = null,
        @JvmField
        var entityId: String? = null,
        @JvmField
        var entityType: EntityType? = null,
        @JvmField
        var categoryName: String? = null,
        @JvmField
        var eventId: String? = null,
        @JvmField
        var sportType: String? = null,
        @JvmField
        var userData : UserAnalyticsDataSource? = null,
        @JvmField
        var clubId: String? = null,
        @JvmField
        var clubName: String? = null,
        @JvmField
        var teamId: String? = null,
        @JvmField
        var teamName: String? = null,
        @JvmField
        var systemId: String? = null,
        @JvmField
        var systemName: String? = null
    ) {

        // Arguments are positional and follow the primary constructor, with userData between
        // sportType and clubId; swapping two String arguments would still compile.
        fun build(): DefaultAnalyticsDataSource =
            DefaultAnalyticsDataSource(isLive,
                contentTitle,
                tenant,
                entityId,
                entityType,
                categoryName,
                eventId,
                sportType,
                userData,
                clubId,
                clubName,
                teamId,
                teamName,
                systemId,
                systemName)


        // Each setter assigns one field and returns this same Builder for chaining.
        fun setClubId(clubId: String?): Builder = apply { this.clubId = clubId }

        fun setClubName(clubName: String?): Builder = apply { this.clubName = clubName }

        fun setContentTitle(contentTitle: String?): Builder =
            apply { this.contentTitle = contentTitle }

        fun setEntityId(entityId: String?): Builder = apply { this.entityId = entityId }

        fun setEventId(eventId: String?): Builder = apply { this.eventId = eventId }

        fun setSportType(sportType: String?): Builder = apply { this.sportType = sportType }

        fun setSystemId(systemId: String?): Builder = apply { this.systemId = systemId }

        fun setSystemName(systemName: String?): Builder = apply { this.systemName = systemName }

        fun setTeamId(teamId: String?): Builder = apply { this.teamId = teamId }

        fun setTeamName(teamName: String?): Builder = apply { this.teamName = teamName }

        fun setTenant(tenant: String?): Builder = apply { this.tenant = tenant }

        fun setCategoryName(categoryName: String?): Builder =
            apply { this.categoryName = categoryName }

        // A null argument keeps the current value: setLive(true) then setLive(null) leaves isLive
        // true.
        fun setLive(live: Boolean?): Builder =
            apply { this.isLive = live ?: this.isLive }

        fun setUserData(userData: UserAnalyticsDataSource?): Builder =
            apply { this.userData = userData }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DefaultAnalyticsDataSource> =
            object : Parcelable.Creator<DefaultAnalyticsDataSource> {
                override fun createFromParcel(source: Parcel): DefaultAnalyticsDataSource =
                    DefaultAnalyticsDataSource(source)

                // Returns an array of the given size holding only nulls.
                override fun newArray(size: Int): Array<DefaultAnalyticsDataSource?> =
                    arrayOfNulls(size)
            }
    }
}
