/*
 * Envelope for an event-list response: the "events" array plus a separate "total" count, each null
 * when its key is absent.
 */
package tv.syvonex.coaching.core.api.model.events

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GetEventsEntity {

    @SerializedName("events")
    @Expose
    var events: List<EventEntity>? = null

    /**
     * Taken from the response, not computed from events, so it can differ from the list size.
     */
    @SerializedName("total")
    @Expose
    var total: Int? = null

}
