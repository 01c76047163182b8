/*
 * Fetches the manual scoreboard link for one match and reports the result to an AnalyticsTracker.
 * Nothing is fetched until subscribe() is called; start() does nothing. On success trackEvent
 * receives the match id and the link's scoreboard url. On failure trackScreen receives the match
 * id before the default error handling runs. destroy() disposes the request and drops the tracker,
 * so later callbacks and subscribe() calls do nothing.
 */
package tv.syvonex.coaching.core.analytics2

import tv.syvonex.coaching.core.async.ErrorView
import tv.syvonex.coaching.core.async.Presenter
import tv.syvonex.coaching.core.di.AppComponent
import tv.syvonex.coaching.core.error.ErrorHandler
import tv.syvonex.coaching.core.api.ScoreboardApi
import tv.syvonex.coaching.core.presentation.model.ManualConfigurationLink
import tv.syvonex.coaching.core.task.DefaultErrorSubscriber
import tv.syvonex.coaching.core.task.SchedulerProvider
import tv.syvonex.coaching.core.n.event.ManualScoreboardUseCase

class ScoreboardPresenter(
    val matchId: String,
    private val exceptionProcessor: ErrorHandler,
    private val apiService: ScoreboardApi,
    private val schedulersFactory: SchedulerProvider,
    view: AnalyticsTracker
) : Presenter {
    /**
     * Nullable so destroy() can release it; both subscribers read this field rather than the view
     * they were given.
     */
    private var view: AnalyticsTracker? = view
    /**
     * Holds only the most recent request; subscribe() replaces it.
     */
    private var subscription: ManualScoreboardUseCase? = null

    override fun start() {
    }

    override fun destroy() {
        subscription?.dispose()
        view = null
    }

    /**
     * Does nothing once destroy() has cleared the tracker.
     */
    fun subscribe() {
        view?.let {
            // Dispose the previous request first, so repeated calls leave only one request
            // delivering results.
            subscription?.dispose()
            subscription =
                ManualScoreboardUseCase(
                    schedulersFactory.getIoScheduler(),
                    schedulersFactory.getMainScheduler(),
                    apiService,
                    matchId
                )
                    .apply {
                        execute(GetScoreboardSubscriber(it, exceptionProcessor))
                    }
        }
    }

    /**
     * The base subscriber adds error-side tracking. Its tag is the GetScoreboardSubscriber class
     * name, even though this class is the one declaring it.
     */
    private open inner class ScoreboardSubscriber(
            view: ErrorView,
            exceptionProcessor: ErrorHandler
    ) : DefaultErrorSubscriber<ManualConfigurationLink>(
            view,
            GetScoreboardSubscriber::class.java.simpleName,
            exceptionProcessor,
            true
    ) {

        override fun onError(error: Throwable) {
            // Tracking runs before the inherited error handling, so the screen is recorded first.
            this@ScoreboardPresenter.view?.trackScreen(matchId)
            super.onError(error)
        }
    }

    private inner class GetScoreboardSubscriber(
            view: ErrorView,
            exceptionProcessor: ErrorHandler
    ) : ScoreboardSubscriber(view, exceptionProcessor) {

        override fun onNext(link: ManualConfigurationLink) {
            this@ScoreboardPresenter.view?.trackEvent(matchId, link.scoreboardUrl)
        }
    }

    companion object {
        /**
         * Builds the ScoreboardApi service for the current session from the component, then passes
         * it to the constructor with the component's error handler and schedulers.
         */
        fun create(
            appComponent: AppComponent,
            matchId: String,
            view: AnalyticsTracker
        ): ScoreboardPresenter =
            appComponent.getApiClientFactory().createServiceForSession(
                appComponent,
                ScoreboardApi::class.java
            ).let {
                ScoreboardPresenter(
                    matchId,
                    appComponent.getErrorHandler(),
                    it,
                    appComponent.getSchedulerProvider(),
                    view
                )
            }
    }

}
