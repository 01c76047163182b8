/*
 * Parses a page of notifications, with the NotificationEntity list under data, PaginationEntity
 * under links and MetaEntity under meta, all nullable.
 */
package tv.syvonex.coaching.core.api.model.notifications

import com.google.gson.annotations.SerializedName
import tv.syvonex.coaching.core.api.model.PaginationEntity
import tv.syvonex.coaching.core.api.model.events.MetaEntity

class GetNotificationsEntity {

    @SerializedName("data")
    var data: List<NotificationEntity>? = null

    @SerializedName("links")
    var links: PaginationEntity? = null

    @SerializedName("meta")
    var meta: MetaEntity? = null
}
