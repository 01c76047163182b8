/*
 * Holds a scoreboard response read by Gson: a type string plus a data object carrying two URLs,
 * controllerUrl and url.
 */
package tv.syvonex.coaching.core.api.model.scoreboard

import com.google.gson.annotations.SerializedName

class ScoreboardEntity {

    @SerializedName("data")
    var data: Data? = null

    @SerializedName("type")
    var type: String? = null

    class Data {
        @SerializedName("controllerUrl")
        var controllerUrl: String? = null
        @SerializedName("url")
        var url: String? = null
    }
}
