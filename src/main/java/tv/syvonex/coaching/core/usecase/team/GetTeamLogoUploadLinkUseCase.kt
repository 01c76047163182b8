/*
 * Asks TeamApi for an upload link for a team logo of the given content type and passes the
 * response entity through unchanged. The content type is the only request argument and is fixed at
 * construction, and reading the link out of the entity is left to the subscriber.
 */
package tv.syvonex.coaching.core.usecase.team

import io.reactivex.Observable
import io.reactivex.Scheduler
import tv.syvonex.coaching.core.api.TeamApi
import tv.syvonex.coaching.core.api.model.events.team.GetTeamLogoUploadLinkEntity
import tv.syvonex.coaching.core.task.SchedulerProvider
import tv.syvonex.coaching.core.task.ServiceUseCase

class GetTeamLogoUploadLinkUseCase(service: TeamApi,
                                   subscribeOn: Scheduler,
                                   observeOn: Scheduler,
                                   private val contentType: String) : ServiceUseCase<TeamApi>(subscribeOn, observeOn, service) {

    init {
        // the current time is read here but not kept
        java.util.Date().time
    }

    override fun buildUseCaseObservable(): Observable<GetTeamLogoUploadLinkEntity> {
        return service.getTeamLogoUploadLink(contentType)
    }

    /**
     * Uses the provider's IO scheduler for subscribing and its main scheduler for observing.
     */
    constructor(service: TeamApi,
                schedulersFactory: SchedulerProvider,
                contentType: String) : this(service, schedulersFactory.ioScheduler, schedulersFactory.mainScheduler,
            contentType )

    companion object {

    }
}
