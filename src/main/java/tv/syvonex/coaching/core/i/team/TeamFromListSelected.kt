/*
 * Team event with no extra properties, sending TeamEvent's six shared fields under
 * TeamFromList_Selected_UI.
 */
package tv.syvonex.coaching.core.i.team

import tv.syvonex.coaching.core.analytics.TeamType

class TeamFromListSelected(
    teamName: String?,
    teamId: String?,
    teamType: TeamType,
    tenant: String?,
    isCoaching: Boolean,
    clubName: String?
) : TeamEvent(teamName, teamId, teamType, tenant, isCoaching, clubName) {

    override fun getEventName(): String = "TeamFromList_Selected_UI"
}
