/*
 * Defines the read-only analytics fields that the player UI takes, and makes any implementation
 * Parcelable.
 */
package com.syvonex.playerui.model

import android.os.Parcelable
import com.syvonex.player.sdk.UserAnalyticsDataSource

/**
 * Every field is nullable, so consumers must handle missing values.
 */
interface PlayerUIAnalyticsDataSource : Parcelable {
    val tenant: String?
    val categoryName: String?
    val clubId: String?
    val clubName: String?
    val teamId: String?
    val teamName: String?
    val systemId: String?
    val systemName: String?
    val userData : UserAnalyticsDataSource?
}
