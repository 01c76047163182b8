/*
 * Callbacks for team creation: one for each created team, one for each logo dropped after a
 * failure.
 */
package tv.syvonex.coaching.core.team

import tv.syvonex.coaching.core.async.ErrorView
import tv.syvonex.coaching.core.presentation.model.team.Team

interface CreateTeamView : ErrorView {
    fun onTeamCreated(team: Team, label: TeamLabelType)
    fun onLabelReady(label: TeamLabelType)
}
