/*
 * Fetches the scoreboard for one event id and turns the response into a ManualConfigurationLink
 * carrying the scoreboard URL and the controller URL. Scheduling is left to the schedulers passed
 * in.
 */
package tv.syvonex.coaching.core.n.event

import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.functions.Function
import tv.syvonex.coaching.core.api.ScoreboardApi
import tv.syvonex.coaching.core.api.model.scoreboard.ScoreboardEntity
import tv.syvonex.coaching.core.presentation.model.ManualConfigurationLink
import tv.syvonex.coaching.core.task.ServiceUseCase

class ManualScoreboardUseCase(
    subscribeScheduler: Scheduler,
    observeScheduler: Scheduler,
    service: ScoreboardApi,
    private val eventId:String
) : ServiceUseCase<ScoreboardApi>(subscribeScheduler, observeScheduler, service) {

    override fun buildUseCaseObservable(): Observable<ManualConfigurationLink> =
        service.getScoreboard(eventId).map(ManualConfigurationLinkMapper)

    /**
     * A stateless singleton, so every mapping call shares one mapper instance.
     */
    private object ManualConfigurationLinkMapper : Function<ScoreboardEntity, ManualConfigurationLink> {
        override fun apply(entity: ScoreboardEntity): ManualConfigurationLink {
            val link = ManualConfigurationLink()
            // When the response has no data, both URL fields are set to null rather than causing
            // an error.
            link.scoreboardUrl = entity.data?.url
            link.controllerUrl = entity.data?.controllerUrl
            return link
        }
    }
}
