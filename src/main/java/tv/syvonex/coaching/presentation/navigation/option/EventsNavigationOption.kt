/*
 * Fetches event lists for three labels in parallel and turns the results into a NavigationActivity
 * intent. The init block builds an EventApi client from the component's token and client factory.
 * start() launches one EventsByLabelUseCase per label, each feeding an EventsSubscriber that
 * stores its data by label. On completion or error, the subscriber removes its request and the
 * status is recomputed, and the listener fires once none is pending and some data arrived.
 * destroy() cancels pending work and drops its references.
 */
package tv.syvonex.coaching.presentation.navigation.option

import android.content.Context
import android.content.Intent
import android.util.Log
import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue
import tv.syvonex.coaching.core.api.EventApi
import tv.syvonex.coaching.core.api.model.events.GetEventsEntity
import tv.syvonex.coaching.core.api.model.events.ResposeDataEntity
import tv.syvonex.coaching.core.api.converter.GsonHolder
import tv.syvonex.coaching.core.async.ErrorView
import tv.syvonex.coaching.core.di.AppComponent
import tv.syvonex.coaching.core.download.EventsByLabelUseCase
import tv.syvonex.coaching.core.error.ErrorHandler
import tv.syvonex.coaching.core.presentation.model.EventLabel
import tv.syvonex.coaching.core.presentation.model.mapper.EventMapper
import tv.syvonex.coaching.core.task.DefaultErrorSubscriber
import tv.syvonex.coaching.core.task.RefreshMode
import tv.syvonex.coaching.core.task.UseCase
import tv.syvonex.coaching.presentation.navigation.BaseNavigationOption
import tv.syvonex.coaching.presentation.navigation.Callback2
import tv.syvonex.coaching.presentation.navigation.OptionType
import tv.syvonex.coaching.presentation.navigation.Status
import tv.syvonex.coaching.ui.main.NavigationActivity

class EventsNavigationOption(private var context : Context?, component: AppComponent) : BaseNavigationOption() {
    /**
     * Use cases still running; this queue must be empty before resolveStatus can leave
     * IN_PROGRESS.
     */
    private val pendingRequests: Queue<UseCase> = ConcurrentLinkedQueue()
    /**
     * Latest data per label; a label missing here either failed or returned null data.
     */
    private val eventsByLabel: HashMap<EventLabel, GetEventsEntity> = HashMap()
    private var listener: Callback2? = null
    private var repository : ErrorHandler? = component.errorHandler
    private var eventService: EventApi? = null
    private var status: Status = Status.IDLE

    override fun getType(): OptionType = OptionType.EVENTS_OPTION

    init {
        val token = component.tokenStore.getAccessToken()
        val httpClient = component.apiHelper
        eventService = component.apiClientFactory
            .createSecureServiceWithGson(
            httpClient,
            EventApi::class.java,
            token,
            GsonHolder.getGson()
        )
    }

    /**
     * Afterwards start() finds no service and reports FAILED, and getIntent returns null because
     * context is gone.
     */
    override fun destroy() {
        cancelRequests()
        repository = null
        eventService = null
        eventsByLabel.clear()
        context = null
    }

    private fun cancelRequests() {
        for (useCase in pendingRequests) {
            useCase.dispose()
        }
        pendingRequests.clear()
        // Resetting to IDLE makes resolveStatus keep reporting IDLE instead of recomputing.
        status = Status.IDLE
    }

    /**
     * resolveStatus runs first, so an intent is built only once no request is pending and some
     * data exists.
     */
    override fun getIntent(): Intent? = buildIntent(context, resolveStatus(status))

    private fun buildIntent(context: Context?, status: Status): Intent? {
        return if (context != null) {
            var intent: Intent? = null
            // Priority is LIVE, then VOD, then UPCOMING_AND_INIT; the first non-empty list
            // decides, and the rest are ignored.
            if (status == Status.FINISHED) {
                eventsByLabel[EventLabel.LIVE]?.events?.let {
                    val size = it.size
                    // Example: two live events give createIntent(context, 9) with no event;
                    // exactly one gives the same code plus that event mapped through EventMapper.
                    if (size > 1) {
                        intent = NavigationActivity.createIntent(context, 9)
                    }
                    else if (size == 1) {
                        intent = NavigationActivity.createIntent(
                            context,
                            9,
                            EventMapper.fromServerApiToEvent(it.first(), EventLabel.LIVE)
                        )
                    }
                }
                // Also reached when the LIVE list is empty or absent.
                if (intent == null) {
                    eventsByLabel[EventLabel.VOD]?.events?.let {
                        if (it.size >= 1) {
                            intent =  NavigationActivity.createIntent(context, 8, 1)
                        }
                    }
                }
                if (intent == null) {
                    eventsByLabel[EventLabel.UPCOMING_AND_INIT]?.events?.let {
                        if (it.size >= 1) {
                            intent = NavigationActivity.createIntent(context, 11)
                        }

                    }
                }
            }
            // Null when FINISHED was not reached or every stored list is empty.
            intent
        } else {
            Log.e(TAG, "Can't generate navigation. EventsNavigationOption was destroyed already; Context == null")
            null
        }
    }

    override fun start(listener: Callback2?) {
        this.listener = listener
        // The nullable fields are read once into locals, so one null check covers all three
        // requests.
        val githubService = eventService
        val repo = repository

        if (githubService != null && repo != null) {
            pendingRequests.add(createRequest(EventLabel.LIVE, githubService, repo))
            pendingRequests.add(createRequest(EventLabel.VOD, githubService, repo))
            pendingRequests.add(createRequest(EventLabel.UPCOMING_AND_INIT, githubService, repo))
            // IN_PROGRESS marks the option as started, so resolveStatus now recomputes from the
            // queue and the map.
            status = Status.IN_PROGRESS
        } else {
            // Without a service or error handler, as after destroy(), no request is made and the
            // listener is told at once.
            status = Status.FAILED
            listener?.onFinished()
        }
    }

    /**
     * Reading the status also stores the recomputed value in the status field.
     */
    override fun getStatus(): Status {
        return resolveStatus(status)
    }

    private fun createRequest(eventLabel: EventLabel, githubService: EventApi, repo: ErrorHandler) : UseCase {
        val task = EventsByLabelUseCase(eventLabel, RefreshMode.DEFAULT, 0, 2, null, githubService)
        task.execute(EventsSubscriber(null, task, repo))
        return task
    }

    /**
     * Called once per request, on completion or error. The listener fires only when this
     * completion leaves the option FINISHED; if the last request ends with nothing stored for any
     * label, the status resolves to FAILED, for which this method makes no callback.
     */
    private fun onRequestComplete(request: EventsByLabelUseCase, status: Status) {
        pendingRequests.remove(request)
        if (resolveStatus(status) == Status.FINISHED) {
            listener?.onFinished()
        }
    }

    private fun resolveStatus(status: Status): Status {
        // IDLE (not started, or cancelled) is kept as it is. Otherwise, any pending request gives
        // IN_PROGRESS; none pending with at least one label stored gives FINISHED; none pending
        // and nothing stored gives FAILED. Example: LIVE and VOD are done with VOD data while
        // UPCOMING_AND_INIT is pending, so IN_PROGRESS; once it completes, FINISHED.
        this.status = if (status != Status.IDLE) {
            if (pendingRequests.size> 0) {
                Status.IN_PROGRESS
            } else if (pendingRequests.size == 0 && eventsByLabel.isNotEmpty()) {
                Status.FINISHED
            } else {
                Status.FAILED
            }
        } else {
            status
        }
        return this.status
    }

    companion object {
        private const val TAG = "EventsNavigationOption"
    }

    /**
     * As an inner class, it writes straight into the outer eventsByLabel and passes the outer
     * status to onRequestComplete.
     */
    private inner class EventsSubscriber(view: ErrorView?, private val request: EventsByLabelUseCase, errorHandler: ErrorHandler) : DefaultErrorSubscriber<ResposeDataEntity<GetEventsEntity>>(view, TAG, errorHandler) {
        override fun onNext(getEvents: ResposeDataEntity<GetEventsEntity>) {
            // Null data is skipped, leaving the label absent; a repeated label overwrites the
            // earlier entry.
            getEvents.data?.let {
                eventsByLabel.put(request.eventLabel, it)
            }
        }

        override fun onComplete() {
            Log.d("DefaultErrorSubscriber", "onCompleted")
            onRequestComplete(request, status)
        }

        override fun onError(e: Throwable) {
            // The base subscriber handles the error first. The request is then treated as
            // complete, so it leaves the pending queue and cannot hold the option at IN_PROGRESS.
            super.onError(e)
            onRequestComplete(request, status)
        }
    }
}
