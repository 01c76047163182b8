/*
 * Creates a team through TeamApi, saves the returned team to a local TeamStore, then emits it
 * mapped to the presentation Team model. A store is taken fresh from the supplier for each
 * response and closed after saving, so every call opens and releases its own store.
 */
package tv.syvonex.coaching.core.usecase.team

import io.reactivex.Observable
import io.reactivex.Scheduler
import tv.syvonex.coaching.core.api.TeamApi
import tv.syvonex.coaching.core.api.model.events.team.CreateTeamData
import tv.syvonex.coaching.core.data.realm.TeamStore
import tv.syvonex.coaching.core.presentation.model.mapper.TeamMapper
import tv.syvonex.coaching.core.presentation.model.team.Team
import tv.syvonex.coaching.core.provider.Supplier
import tv.syvonex.coaching.core.task.SchedulerProvider
import tv.syvonex.coaching.core.task.ServiceUseCase

class CreateTeamUseCase(service: TeamApi,
                        subscribeOn: Scheduler,
                        observeOn: Scheduler,
                        private val teamData: CreateTeamData,
                        private val cacheProvider: Supplier<TeamStore>) : ServiceUseCase<TeamApi>(subscribeOn, observeOn, service) {

    override fun buildUseCaseObservable(): Observable<Team> {
        return service.createTeam(teamData).map {
            // A response whose data is null throws here, which the map operator turns into an
            // error for the subscriber, and nothing is written to the cache.
            val team = it.data!!
            val cache = cacheProvider.get()
            try {
                cache.saveTeam(team)
            } finally {
                cache.close()
            }

            TeamMapper.fromEntity(team)

        }
    }

    constructor(service: TeamApi,
                schedulersFactory: SchedulerProvider,
                teamData: CreateTeamData,
                cacheProvider: Supplier<TeamStore> ) : this(service, schedulersFactory.ioScheduler, schedulersFactory.mainScheduler,
            teamData, cacheProvider)
}
