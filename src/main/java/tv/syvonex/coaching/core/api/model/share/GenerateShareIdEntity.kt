/*
 * Wraps a single ShareEntity read by Gson from the data key.
 */
package tv.syvonex.coaching.core.api.model.share

import com.google.gson.annotations.SerializedName

class GenerateShareIdEntity {
    @SerializedName("data")
    var data: ShareEntity? = null
}
