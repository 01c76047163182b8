package tv.syvonex.coaching.core.api.model.clubs

import com.google.gson.annotations.SerializedName
import tv.syvonex.coaching.core.api.model.PaginationEntity

/**
 * One page of clubs with its pagination links.
 */
class GetClubsEntity {

    @SerializedName("data")
    var data: List<ClubEntity>? = null

    @SerializedName("links")
    var links: PaginationEntity? = null
}
