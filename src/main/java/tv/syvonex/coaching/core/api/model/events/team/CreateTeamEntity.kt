/*
 * Response wrapper whose data key holds the created team as one TeamEntity.
 */
package tv.syvonex.coaching.core.api.model.events.team

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CreateTeamEntity {
    @SerializedName("data")
    @Expose
    var data: TeamEntity? = null
}
