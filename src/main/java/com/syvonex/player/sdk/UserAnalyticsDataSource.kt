/*
 * Supplies a nullable user id and type, and is Parcelable so implementations can travel in
 * parcels.
 */
package com.syvonex.player.sdk

import android.os.Parcelable

interface UserAnalyticsDataSource : Parcelable {
    val userId: String?
    val userType: UserType?
}
