/*
 * Gson model for a clip list reply: data carries the total count and a page of Clip2 items.
 */
package app.clipping.api.model

import com.google.gson.annotations.SerializedName

class ClipsResponse {
    @SerializedName("data")
    val data: ClipsData? = null

    class ClipsData {
        @SerializedName("total")
        val total: Int? = null

        @SerializedName("result")
        val result: List<Clip2>? = null
    }
}
