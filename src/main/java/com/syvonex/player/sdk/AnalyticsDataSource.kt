package com.syvonex.player.sdk

import android.os.Parcelable

/**
 * Implementing this interface will allow the player view to obtain analytics data
 */
interface AnalyticsDataSource : Parcelable {

    /**
     * @return true if the current content is live
     */
    val isLive: Boolean

    /**
     * May be null. Because this interface is Parcelable, implementations must write and restore
     * this nested object along with every other property.
     */
    val userData: UserAnalyticsDataSource?

    /**
     * @return the content title
     */
    val contentTitle: String?

    /**
     * @return the tenant name for the current used app
     */
    val tenant: String?

    /**
     * @return the id of the current content
     */
    val entityId: String?

    val entityType: EntityType?

    /**
     * @return the category name of the current content
     */
    val categoryName: String?

    /**
     * @return the id of the event for the current content
     */
    val eventId: String?

    /**
     * @return the sport type of the current event
     */
    val sportType: String?

    val clubId: String?

    val clubName: String?

    val teamId: String?

    val teamName: String?

    val systemId: String?

    val systemName: String?
}
