/*
 * Wrapper for a single-tag response whose tag sits under "data".
 */
package tv.syvonex.coaching.core.api.model.events.tag

import com.google.gson.annotations.SerializedName

class TagEntityFull {
  @SerializedName("data")
  var data: TagEntity? = null
}
