package tv.syvonex.coaching.core.api.model.events

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Request body naming one event under the key "event". A null argument is accepted, and Gson omits
 * null fields unless it is set to serialize nulls.
 */
class FavoriteData(event: String?) {

    @SerializedName("event")
    @Expose
    var event: String? = event

}
