package tv.syvonex.coaching.core.api.model

import com.google.gson.annotations.SerializedName

/**
 * Reply to the test-push request; "data" describes the push that was sent.
 */
class PNTestEntity {

    @SerializedName("data")
    var data: Data? = null

    class Data {
        @SerializedName("id")
        var id: String? = null

        @SerializedName("type")
        var type: String? = null
    }
}
