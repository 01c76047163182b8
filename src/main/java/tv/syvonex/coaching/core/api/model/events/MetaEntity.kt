/*
 * Gson model holding an optional total count read from the response.
 */
package tv.syvonex.coaching.core.api.model.events

import com.google.gson.annotations.SerializedName

class MetaEntity {
  @SerializedName("total")
  var total: Int? = null
}
