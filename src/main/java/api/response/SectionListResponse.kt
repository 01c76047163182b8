/*
 * Gson target for a section list reply. The object under "data" holds a "result" list and a
 * "total" count, and any absent key leaves its field null.
 */
package api.response

import com.google.gson.annotations.SerializedName
import java.util.LinkedList

class SectionListResponse {
    @SerializedName("data")
    var data: SectionListBody? = null

    class SectionListBody {
        @SerializedName("result")
        var result: LinkedList<SectionItem2>? = null

        @SerializedName("total")
        var total: Int? = null
    }
}
