/*
 * Holds the analytics context handed to the player UI (tenant, category, club, team, system and
 * user data) as an immutable value that can travel in a Parcel. Callers fill a Builder, optionally
 * seeded from an existing source with mergeWith, and call build to get the
 * PlayerUIAnalyticsDataSource. writeToParcel and the Parcel constructor must stay in the same
 * field order, because the Parcel carries no field names and fields are read back by position.
 * CREATOR links Android's unparcelling to that Parcel constructor.
 */
package com.syvonex.playerui.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.syvonex.player.sdk.UserAnalyticsDataSource

/**
 * The primary constructor is internal, so outside the module instances are built through Builder
 * or restored from a Parcel.
 */
@Keep
data class DefaultPlayerUIAnalyticsDataSource internal constructor(
    override val tenant: String? = null,
    override val categoryName: String? = null,
    override val clubId: String? = null,
    override val clubName: String? = null,
    override val teamId: String? = null,
    override val teamName: String? = null,
    override val systemId: String? = null,
    override val systemName: String? = null,
    override val userData: UserAnalyticsDataSource? = null
) : PlayerUIAnalyticsDataSource, Parcelable {
    companion object {
        @JvmField
        val CREATOR = DefaultPlayerUIAnalyticsDataSourceCreator()
    }

    /**
     * Reads the eight strings and then userData in exactly the order writeToParcel writes them,
     * and passes them by position to the primary constructor.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(), source.readString(), source.readString(),
        source.readString(), source.readString(), source.readString(),
        source.readString()
        , source.readParcelable(UserAnalyticsDataSource::class.java.classLoader)
    )

    override fun describeContents(): Int {
        // Zero states that the parcelled contents hold no file descriptors.
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(tenant)
        dest.writeString(categoryName)
        dest.writeString(clubId)
        dest.writeString(clubName)
        dest.writeString(teamId)
        dest.writeString(teamName)
        dest.writeString(systemId)
        dest.writeString(systemName)
        // A null userData is written as a null marker, and readParcelable in the Parcel
        // constructor turns it back into null.
        dest.writeParcelable(userData, flags)
    }

    /**
     * The parameter order here differs from the data class, but build passes its values in the
     * data class order, so each field ends up in the right slot.
     */
    @Keep
    data class Builder(
        private var tenant: String? = null,
        private var categoryName: String? = null,
        private var userData: UserAnalyticsDataSource? = null,
        private var clubId: String? = null,
        private var clubName: String? = null,
        private var teamId: String? = null,
        private var teamName: String? = null,
        private var systemId: String? = null,
        private var systemName: String? = null
    ) {

        /**
         * The result is exposed only as the interface type, so callers depend on
         * PlayerUIAnalyticsDataSource rather than on this class.
         */
        fun build(): PlayerUIAnalyticsDataSource = DefaultPlayerUIAnalyticsDataSource(
            tenant, categoryName, clubId, clubName, teamId, teamName,
            systemId, systemName, userData
        )

        /**
         * The argument is stored as categoryName despite its parameter name.
         */
        fun categoryName(categoryId: String?): Builder {
            this.categoryName = categoryId
            return this
        }

        fun clubId(clubId: String?): Builder {
            this.clubId = clubId
            return this
        }

        fun clubName(clubName: String?): Builder {
            this.clubName = clubName
            return this
        }

        /**
         * Every field is overwritten, including with null, so values set before this call are
         * lost; call the single-field setters afterwards to override parts of the copied source.
         */
        fun mergeWith(dataSource: PlayerUIAnalyticsDataSource): Builder {
            this.tenant = dataSource.tenant
            this.categoryName = dataSource.categoryName
            this.clubId = dataSource.clubId
            this.clubName = dataSource.clubName
            this.teamId = dataSource.teamId
            this.teamName = dataSource.teamName
            this.systemId = dataSource.systemId
            this.systemName = dataSource.systemName
            this.userData = dataSource.userData
            return this
        }

        fun systemId(systemId: String?): Builder {
            this.systemId = systemId
            return this
        }

        fun systemName(systemName: String?): Builder {
            this.systemName = systemName
            return this
        }

        fun teamId(teamId: String?): Builder {
            this.teamId = teamId
            return this
        }

        fun teamName(teamName: String?): Builder {
            this.teamName = teamName
            return this
        }

        fun tenant(tenant: String?): Builder {
            this.tenant = tenant
            return this
        }

        fun userData(userData: UserAnalyticsDataSource?): Builder {
            this.userData = userData
            return this
        }
    }

    class DefaultPlayerUIAnalyticsDataSourceCreator :
        Parcelable.Creator<DefaultPlayerUIAnalyticsDataSource> {
        /**
         * Delegates to the Parcel constructor, which fixes the read order.
         */
        override fun createFromParcel(source: Parcel): DefaultPlayerUIAnalyticsDataSource {
            return DefaultPlayerUIAnalyticsDataSource(source)
        }

        override fun newArray(size: Int): Array<DefaultPlayerUIAnalyticsDataSource?> {
            // The framework fills the returned array, so it starts with every slot null.
            return arrayOfNulls(size)
        }
    }
}
