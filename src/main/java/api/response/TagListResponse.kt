/*
 * Gson target for a tag list reply. It has the same shape as the section list: "data" wraps a
 * "result" list of Tag2 items and a "total" count.
 */
package api.response

import com.google.gson.annotations.SerializedName
import java.util.LinkedList

class TagListResponse {
    @SerializedName("data")
    var data: TagListBody? = null

    class TagListBody {
        @SerializedName("result")
        var result: LinkedList<Tag2>? = null

        @SerializedName("total")
        var total: Int? = null
    }
}
