/*
 * Reads the sharedLink string that Gson finds under data in a share-clip response.
 */
package tv.syvonex.coaching.core.api.model.share

import com.google.gson.annotations.SerializedName

class ShareClipEntity {
    class Data {
        @SerializedName("sharedLink")
        var sharedLink: String? = null
    }

    @SerializedName("data")
    var data: Data? = null
}
