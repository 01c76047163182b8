/*
 * Gson model for one timestamp entry. All five fields carry @Expose, so a Gson set to require that
 * annotation still reads and writes every one.
 */
package tv.syvonex.coaching.core.api.model.events

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Timestamp {
  @Expose
  @SerializedName("videoType")
  var videoType: String? = null

  @Expose
  @SerializedName("pts")
  var pts: Int? = null

  @Expose
  @SerializedName("ts")
  var ts: Double? = null

  @Expose
  @SerializedName("eventId")
  var eventId: String? = null

  @Expose
  @SerializedName("streamName")
  var streamName: String? = null
}
