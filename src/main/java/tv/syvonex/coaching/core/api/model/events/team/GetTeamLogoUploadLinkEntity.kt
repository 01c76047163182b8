/*
 * Parses a response whose data object holds a fileKey and a url string; each stays null when its
 * key is absent.
 */
package tv.syvonex.coaching.core.api.model.events.team

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GetTeamLogoUploadLinkEntity {
    @SerializedName("data")
    @Expose
    var data: Data? = null

    class Data {
        @SerializedName("fileKey")
        @Expose
        var fileKey: String? = null
        @SerializedName("url")
        @Expose
        var url: String? = null

    }
}
