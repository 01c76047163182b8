/*
 * Gson model for one tag resource: its id, its type and a nested attributes object.
 */
package tv.syvonex.coaching.core.api.model.events.tag

import com.google.gson.annotations.SerializedName

class TagEntity {
  @SerializedName("id")
  var id: String? = null
  @SerializedName("type")
  var type: String? = null
  /**
   * Filled from the JSON key "attributes".
   */
  @SerializedName("attributes")
  var attributesEntity: TagAttributes? = null
}
