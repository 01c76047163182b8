/*
 * Gson model for a page of tags. It holds the tag list and links that carry a self string and
 * prev/next pagination strings.
 */
package tv.syvonex.coaching.core.api.model.events.tag

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class TagsEntity {
  @SerializedName("links")
  var links: PaginationLinksEntity? = null
  @SerializedName("data")
  var data: List<TagEntity>? = ArrayList()

  class PaginationLinksEntity {

    @SerializedName("self")
    var self: String? = null

    @SerializedName("pagination")
    var paginationEntity: PaginationEntity? = null
  }

  inner class PaginationEntity {
    @SerializedName("prev")
    var prev: String? = null
    @SerializedName("next")
    var next: String? = null
  }
}
