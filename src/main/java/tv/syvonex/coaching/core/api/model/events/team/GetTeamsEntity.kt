/*
 * Parses a response holding a list of TeamEntity under data and a MetaEntity under meta.
 */
package tv.syvonex.coaching.core.api.model.events.team

import com.google.gson.annotations.SerializedName
import tv.syvonex.coaching.core.api.model.events.MetaEntity

class GetTeamsEntity {
    @SerializedName("data")
    var data: List<TeamEntity>? = null

    @SerializedName("meta")
    var meta: MetaEntity? = null
}
