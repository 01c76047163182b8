/*
 * Envelope for a single-event response; the event sits under "data" and is null when that key is
 * absent.
 */
package tv.syvonex.coaching.core.api.model.events

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GetEventEntity {

    @SerializedName("data")
    @Expose
    var data: EventEntity? = null

}
