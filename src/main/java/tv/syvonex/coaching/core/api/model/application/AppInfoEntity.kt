package tv.syvonex.coaching.core.api.model.application

import com.google.gson.annotations.SerializedName

/**
 * App info: the logo and the distance within which clubs count as nearest.
 */
class AppInfoEntity {

    @SerializedName("data")
    var data: Data? = null

    class Data {
        @SerializedName("id")
        var id: String? = null

        @SerializedName("attributes")
        var attributes: Attributes? = null
    }

    class Attributes {
        @SerializedName("logo")
        var logo: String? = null

        @SerializedName("nearestClubsDistance")
        var nearestClubsDistance: Int = 0
    }
}
