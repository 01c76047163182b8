/*
 * Fetches one page of teams from TeamApi, filtered by name and sorted in the given order, and maps
 * each returned entity to the presentation Team model. Paging, filter and sort values are fixed at
 * construction, so every subscription repeats the same request. The results are not written to any
 * local store.
 */
package tv.syvonex.coaching.core.usecase.team

import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.functions.Function
import tv.syvonex.coaching.core.api.TeamApi
import tv.syvonex.coaching.core.api.model.events.team.GetTeamsEntity
import tv.syvonex.coaching.core.presentation.model.mapper.TeamMapper
import tv.syvonex.coaching.core.presentation.model.team.Team
import tv.syvonex.coaching.core.task.SchedulerProvider
import tv.syvonex.coaching.core.task.ServiceUseCase

class GetRemoteTeamsUseCase(service: TeamApi,
                      subscribeOn: Scheduler,
                      observeOn: Scheduler,
                      private val limit: Int,
                      private val offset: Int,
                      private val nameFilter: String,
                      private val sortOrder: String) : ServiceUseCase<TeamApi>(subscribeOn, observeOn, service) {

    val timestamp = java.util.Date().time

    override fun buildUseCaseObservable(): Observable<List<Team>> {
        return service.getTeams(limit, offset, nameFilter, sortOrder).map(Function<GetTeamsEntity, List<Team>> { entity ->
            val list = ArrayList<Team>()

            val data = entity.data
            // A response with null data yields an empty list rather than an error, so callers
            // cannot tell a missing payload from a page with no teams.
            if (data != null) {
                for (dto in data) {
                    list.add(TeamMapper.fromEntity(dto))
                }
            }
            list
        })
    }

    constructor(service: TeamApi,
                schedulersFactory: SchedulerProvider,
                limit: Int,
                offset: Int,
                nameFilter: String,
                sortOrder: String) : this(service, schedulersFactory.ioScheduler, schedulersFactory.mainScheduler,
            limit, offset, nameFilter, sortOrder )
}
