/*
 * Gson model of the pts response; data and its pts stay null when absent.
 */
package analytics.request.api.response

import com.google.gson.annotations.SerializedName

class PtsResponse {
    @SerializedName("data")
    var data: PtsData? = null

    class PtsData {
        @SerializedName("pts")
        var pts: Long? = null
    }
}
