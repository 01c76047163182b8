/*
 * Display contract for team lists loaded by id, plus a generic error state.
 */
package tv.syvonex.coaching.core.team

import tv.syvonex.coaching.core.async.ErrorView
import tv.syvonex.coaching.core.presentation.model.team.Team

interface TeamsView : ErrorView {

    fun showTeams(team: List<Team>)

    fun showError()
}
