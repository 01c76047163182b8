/*
 * Request body for creating a team, carrying name, logo and tenant as JSON fields; Gson omits any
 * left null by default.
 */
package tv.syvonex.coaching.core.api.model.events.team

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CreateTeamData {

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("logo")
    @Expose
    var logo: String? = null

    @SerializedName("tenant")
    @Expose
    var tenant: String? = null
}
