/*
 * Requests teams by id from TeamApi with paging and returns the raw GetTeamsEntity without mapping
 * or caching. The ids are held as a set, so duplicates are dropped before the request, and getIds
 * exposes that same set to callers.
 */
package tv.syvonex.coaching.core.usecase.team

import io.reactivex.Observable
import io.reactivex.Scheduler
import tv.syvonex.coaching.core.api.TeamApi
import tv.syvonex.coaching.core.api.model.events.team.GetTeamsEntity
import tv.syvonex.coaching.core.task.SchedulerProvider
import tv.syvonex.coaching.core.task.ServiceUseCase

class GetTeamsByIdUseCase(service: TeamApi,
                          subscribeOn: Scheduler,
                          observeOn: Scheduler,
                          private val limit: Int,
                          private val offset: Int,
                          private val ids: Set<String>) : ServiceUseCase<TeamApi>(subscribeOn, observeOn, service) {

    fun getIds(): Set<String> {
        return ids
    }

    override fun buildUseCaseObservable(): Observable<GetTeamsEntity> {
        // The set is turned into a list for the API call, and its order follows the set's own
        // iteration order.
        return service.getTeamsByIds(limit, offset, ids.toList())
    }

    constructor(service: TeamApi,
                schedulersFactory: SchedulerProvider,
                limit: Int,
                offset: Int,
                ids: Set<String>) : this(service, schedulersFactory.ioScheduler, schedulersFactory.mainScheduler,
            limit, offset, ids )
}
