/*
 * Base for team events: it stores the team name, id, type, tenant, coaching flag and club name,
 * and writes them as properties that subclasses can extend.
 */
package tv.syvonex.coaching.core.i.team

import tv.syvonex.coaching.core.analytics.MixpanelPropertyBuilder
import tv.syvonex.coaching.core.analytics.TeamType
import tv.syvonex.coaching.core.analytics.TrackedEvent

abstract class TeamEvent protected constructor(
    private val teamName: String?,
    private val teamId: String?,
    private val teamType: TeamType,
    private val tenant: String?,
    private val isCoaching: Boolean,
    private val clubName: String?
) : TrackedEvent() {

    override fun addProperties(properties: MixpanelPropertyBuilder): MixpanelPropertyBuilder {
        // teamName, teamId, tenant and clubName are nullable and are passed to putString
        // unchanged.
        properties.putString("TeamName", teamName)
        properties.putString("TeamId", teamId)
        properties.putEnum("TeamType", teamType)
        properties.putString("Tenant", tenant)
        // IsCoaching is sent as the string "true" or "false", whereas the drill events send it
        // with putBoolean.
        properties.putString("IsCoaching", isCoaching.toString())
        properties.putString("ClubName", clubName)
        return properties
    }
}
