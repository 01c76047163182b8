/*
 * Reschedules an upcoming event to begin five minutes from now and reports the result to a view.
 * startEvent checks that the event is still upcoming and has not started, then builds new start
 * and end times. It runs an EventUpdateUseCase against an EventApi service created with the stored
 * access token. On success the subscriber maps the server reply to an Event, saves it through
 * EventsHelper and notifies the view. Running use cases are tracked in a list so destroy can
 * dispose them all.
 */
package tv.syvonex.coaching.core.events.list

import android.util.Log
import java.util.Calendar
import java.util.Date
import java.util.LinkedList
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import tv.syvonex.coaching.core.api.model.events.CreateUpdateEventData
import tv.syvonex.coaching.core.api.model.events.CreateUpdateEventEntity
import tv.syvonex.coaching.core.api.model.events.EventsLabelStatus
import tv.syvonex.coaching.core.data.realm.EventsHelper
import tv.syvonex.coaching.core.di.AppComponent
import tv.syvonex.coaching.core.async.Presenter
import tv.syvonex.coaching.core.api.EventApi
import tv.syvonex.coaching.core.enums.ApiHelper
import tv.syvonex.coaching.core.api.converter.GsonHolder
import tv.syvonex.coaching.core.presentation.model.Event
import tv.syvonex.coaching.core.presentation.model.EventData
import tv.syvonex.coaching.core.presentation.model.mapper.EventMapper
import tv.syvonex.coaching.core.task.EmptySubscriber
import tv.syvonex.coaching.core.task.UseCase
import tv.syvonex.coaching.core.n.event.EventUpdateUseCase

class StartEventPresenter(
    private val appComponent: AppComponent,
    private val eventsHelper: EventsHelper,
    view: StartEventView?
) : Presenter {

    companion object Factory {

        private val START_OFFSET_MILLIS = TimeUnit.MINUTES.toMillis(5)
    }

    /**
     * Use cases still in flight: startEvent adds each one, onComplete removes it, and destroy
     * disposes and removes whatever remains.
     */
    private val useCases = LinkedList<UseCase>()
    private val accountId: String?
    private val apiHelper: ApiHelper

    private var view: StartEventView? = view

    init {
        accountId = appComponent.tokenStore.getAccessToken()
        apiHelper = appComponent.apiHelper
    }

    override fun destroy() {
        // Removing through the iterator empties the list while walking it, which avoids the
        // concurrent modification that list.remove would cause.
        val iterator = useCases.iterator()
        while (iterator.hasNext()) {
            iterator.next().dispose()
            iterator.remove()
        }

        view = null
    }

    override fun start() {
    }

    /**
     * True only when the status is UPCOMING and the start date is still after the current time;
     * any other status, or no status, gives false.
     */
    fun isBeforeStart(event: Event): Boolean {
        val currentTime = Calendar.getInstance()
        // The time zone does not change getTimeInMillis, so the comparison uses absolute epoch
        // milliseconds.
        currentTime.setTimeZone(TimeZone.getDefault())

        event.getEventsLabelStatus()?.let {
            when (it) {
                EventsLabelStatus.UPCOMING -> return currentTime.getTimeInMillis() < event.getStartDate()
                    .getTime()
                else -> return false
            }
        }
        return false
    }

    // Moves the event to begin shortly from now, keeping its original duration.
    fun startEvent(event: Event) {
        val currentTime = Calendar.getInstance()
        currentTime.setTimeZone(TimeZone.getDefault())

        // Uses the private overload with the time read above, so the check and the logged time
        // match.
        if (isBeforeStart(event, currentTime)) {
            val eventDuration = event.getEndDate()
                .getTime() - event.getStartDate().getTime()

            // Example: an event from 14:00 to 15:30 that is started at 13:00 gets a start of 13:05
            // and an end of 14:35, because its 90 minute duration is added to the new start.
            val newStartTime = Calendar.getInstance()
            newStartTime.setTimeInMillis(newStartTime.getTimeInMillis() + START_OFFSET_MILLIS)

            val newStartDate = Date(newStartTime.getTimeInMillis())

            val eventData = EventMapper.fromEventToData(event)
            val eventDataNew = EventData()
            eventDataNew.endTime = Date(newStartDate.getTime() + eventDuration)
            eventDataNew.startTime = newStartDate
            val createEventDataNew = CreateUpdateEventData(eventDataNew)
            // Only the new times are sent; game info and system are cleared on the request object,
            // while eventData is mapped from the existing event.
            createEventDataNew.gameInfo = null
            createEventDataNew.system = null
            val eventService = appComponent.apiClientFactory.createSecureServiceWithGson(
                apiHelper,
                EventApi::class.java,
                accountId,
                GsonHolder.selectGson(false)
            )

            val useCase = EventUpdateUseCase(eventData, createEventDataNew, eventService)

            useCases.add(useCase)
            useCase.execute(StartEventSubscriber(useCase, event))
        } else {
            Log.e(
                "StartEventPresenter", " Can't start event; status = " + event.getEventsLabelStatus()
                        + " currentTime = " + currentTime.getTimeInMillis() + " eventStartTime = " + event.getStartDate()
            )
        }
    }

    private fun isBeforeStart(event: Event, currentTime: Calendar): Boolean {
        event.getEventsLabelStatus()?.let {
            when (it) {
                EventsLabelStatus.UPCOMING -> return currentTime.getTimeInMillis() < event.getStartDate()
                    .getTime()
                else -> return false
            }
        }
        return false
    }

    private inner class StartEventSubscriber(
        private val useCase: UseCase,
        private val event: Event
    ) : EmptySubscriber<CreateUpdateEventEntity>() {

        override fun onNext(eventEntity: CreateUpdateEventEntity) {
            super.onNext(eventEntity)
            // The !! throws if the reply has no data; the saved event keeps the original event's
            // label.
            val startedEvent = EventMapper.fromServerApiToEvent(eventEntity.data!!, event.getEventLabel())
            eventsHelper.saveServerEvent(eventEntity.data, event.getEventLabel())
            view?.onEventStarted(startedEvent)
        }

        override fun onComplete() {
            super.onComplete()

            useCases.remove(useCase)
        }

        /**
         * Failures are logged and reported to the view; the use case is not removed here, so it
         * stays in the list until destroy.
         */
        override fun onError(e: Throwable) {
            Log.e("StartEventPresenter", "Can't start now event; StartNow error")
            e.printStackTrace()
            view?.onEventStartFailed(event)
        }
    }

    interface StartEventView {

        fun onEventStarted(event: Event)

        fun onEventStartFailed(event: Event)
    }
}
