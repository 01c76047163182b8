package tv.syvonex.coaching.core.api.model

import com.google.gson.annotations.SerializedName

/**
 * The "links" block of a paged response; pagination holds the next and previous page links,
 * either of which may be null.
 */
class PaginationEntity {

    @SerializedName("pagination")
    var pagination: Pagination? = null

    class Pagination {
        @SerializedName("prev")
        var prev: String? = null

        @SerializedName("next")
        var next: String? = null
    }
}
