package analytics.request.api.response

import com.google.gson.v.c_2

/**
 * Fields stay null when the JSON omits them.
 */
class PtsResponse {
    @c_2("data")
    var data: PtsData? = null

    class PtsData {
        @c_2("pts")
        var pts: Long? = null
    }
}
