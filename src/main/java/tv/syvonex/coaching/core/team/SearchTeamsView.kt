/*
 * Receives team search results; error display comes from ErrorView.
 */
package tv.syvonex.coaching.core.team

import tv.syvonex.coaching.core.async.ErrorView
import tv.syvonex.coaching.core.presentation.model.team.Team

interface SearchTeamsView : ErrorView {


    fun showTeams(teams: List<Team>)
}
