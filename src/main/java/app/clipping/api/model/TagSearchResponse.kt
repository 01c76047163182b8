/*
 * Gson model for a tag search reply: data carries a total and ClipItem results, with @Expose for a
 * Gson instance that reads exposed fields only.
 */
package app.clipping.api.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TagSearchResponse {
    @Expose
    @SerializedName("data")
    val data: TagSearchData? = null
    class TagSearchData {
        @Expose
        @SerializedName("total")
        val total: Int? = null
        @Expose
        @SerializedName("result")
        val result: List<ClipItem>? = null
    }
}
