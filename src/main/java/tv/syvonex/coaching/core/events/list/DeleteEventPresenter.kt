/*
 * Deletes an event in one of three ways. For an offline event, it removes local files, resets the
 * download fields in the cached label list, deletes the stored record and calls addEventToLabel.
 * For an online event that is running now, it does not delete; it moves the end time to one minute
 * from now through EventUpdateUseCase, then removes the event from the view. For any other online
 * event, it calls EventIdMapUseCase with the unique id; on a result it drops the event from its
 * label list, deletes the stored record and removes it from the view. Pending use cases are
 * tracked so destroy can dispose them.
 */
package tv.syvonex.coaching.core.events.list

import android.util.Log
import java.io.File
import java.util.Calendar
import java.util.Date
import java.util.LinkedList
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import tv.syvonex.coaching.core.api.EventApi
import tv.syvonex.coaching.core.api.model.events.CreateUpdateEventData
import tv.syvonex.coaching.core.api.model.events.CreateUpdateEventEntity
import tv.syvonex.coaching.core.api.converter.GsonHolder
import tv.syvonex.coaching.core.async.ErrorView
import tv.syvonex.coaching.core.async.Presenter
import tv.syvonex.coaching.core.data.realm.EventsHelper
import tv.syvonex.coaching.core.di.AppComponent
import tv.syvonex.coaching.core.enums.ApiHelper
import tv.syvonex.coaching.core.n.event.EventIdMapUseCase
import tv.syvonex.coaching.core.n.event.EventUpdateUseCase
import tv.syvonex.coaching.core.presentation.model.Event
import tv.syvonex.coaching.core.presentation.model.EventData
import tv.syvonex.coaching.core.presentation.model.EventLabel
import tv.syvonex.coaching.core.presentation.model.mapper.EventMapper
import tv.syvonex.coaching.core.task.DefaultErrorSubscriber
import tv.syvonex.coaching.core.task.UseCase

class DeleteEventPresenter(private val view: EventLabelView?, private val eventHelper: EventsHelper, private val factory: AppComponent): Presenter {
    /**
     * The lists belong to the caller and are changed in place. They stay null until
     * setEventsByLabel is called, and until then the label updates do nothing.
     */
    private var eventsByLabel: Map<EventLabel, MutableList<Event>>? = null

    /**
     * Each use case is added before it executes and removed in its subscriber's onComplete.
     * Destroy disposes whatever is still listed.
     */
    private val subscriptions: MutableList<UseCase> = LinkedList()
    private val apiHelper: ApiHelper = factory.apiHelper
    /**
     * Read once at construction and used as the account argument for every service this presenter
     * creates.
     */
    private val accountId: String? = factory.tokenStore.getAccessToken()

    override fun destroy() {
        // Removes through the iterator, so the list can be emptied while it is being walked.
        val iterator = subscriptions.iterator()
        while (iterator.hasNext()) {
            val useCase = iterator.next()
            useCase.dispose()
            iterator.remove()
        }
    }

    /**
     * Does nothing; all work starts from deleteEvent.
     */
    override fun start() {}

    @JvmOverloads
    fun deleteEvent(event: Event, label: EventLabel? = null) {
        if (EventsHelper.isOfflineEvent(event)) {
            deleteLocalFiles(event)
            resetDownloadState(event, label)
            notifyEventDeleted(event, label)
        } else {
            val calendar = Calendar.getInstance()
            calendar.timeZone = TimeZone.getDefault()
            // True only when now lies strictly inside the event. For example, with a start at
            // 10:00, an end at 12:00 and now at 11:00, the event is ended early. At exactly 10:00
            // or 12:00 it is deleted instead.
            val deletion = calendar.timeInMillis > event.startDate.time && calendar.timeInMillis < event.endDate.time
            if (deletion) {
                // A running event is not deleted but ended one minute from now
                val calendar = Calendar.getInstance()
                calendar.timeInMillis += TimeUnit.MINUTES.toMillis(1)
                event.endDate = Date(calendar.timeInMillis)
                val updateEvent = EventMapper.fromEventToData(event)
                // The payload is built from a new EventData that holds only the end time, with
                // gameInfo and system cleared.
                val eventId = EventData()
                eventId.endTime = updateEvent.endTime
                val data = CreateUpdateEventData(eventId)
                data.gameInfo = null
                data.system = null
                // The view is a val, so a presenter built with a null view never sends either
                // request.
                if (view != null) {
                    val apiFactory = factory.apiClientFactory
                    val eventService = apiFactory.createSecureServiceWithGson<EventApi>(apiHelper, tv.syvonex.coaching.core.api.EventApi::class.java,
                            accountId, GsonHolder.selectGson(false))
                    val useCase = EventUpdateUseCase(updateEvent, data, eventService)
                    subscriptions.add(useCase)
                    useCase.execute(DeleteLiveEventSubscriber(view, useCase, event))
                }
            } else {
                if (view != null) {
                    val eventService = factory.apiClientFactory.createSecureServiceWithGson<EventApi>(apiHelper,
                        tv.syvonex.coaching.core.api.EventApi::class.java,
                            accountId,
                            GsonHolder.getGson())
                    val useCase = EventIdMapUseCase(event.uniqueId, eventService)
                    subscriptions.add(useCase)
                    useCase.execute(DeleteEventSubscriber(view, useCase, event))
                }
            }
        }
    }

    private fun removeFromLabel(event: Event, label: EventLabel) {
        eventsByLabel?.get(label)?.remove(event)
    }

    fun setEventsByLabel(eventsByLabel: Map<EventLabel, MutableList<Event>>) {
        this.eventsByLabel = eventsByLabel
    }

    private fun deleteFile(path: String?) {
        if (path != null) {
            val videoFile = File(path)
            // A missing file is not deleted and is only logged. A failed delete is logged too and
            // never thrown.
            val isDeleted = videoFile.exists() && videoFile.delete()
            if (!isDeleted) {
                Log.d(TAG, "File was not removed:" + videoFile.name)
            }
        }
    }

    private fun deleteLocalFiles(eventForDelete: Event) {
        if (eventForDelete.eventLabel === EventLabel.DOWNLOADED_VIDEOS) {
            deleteFile(eventForDelete.hdLocalPath)
            deleteFile(eventForDelete.panoLocalPath)
            deleteFile(eventForDelete.highlightLocalPath)
        } else if (eventForDelete.eventLabel === EventLabel.MY_CLIPS) {
            // A clip has one video file, so the HD path is used if present and the pano path
            // otherwise, then the thumbnail. The highlight path is not touched.
            deleteFile(if (eventForDelete.hdLocalPath != null) eventForDelete.hdLocalPath else eventForDelete.panoLocalPath)
            deleteFile(eventForDelete.thumbnailPath)
        }
    }

    /**
     * Finds the stored entry by equality and clears its download fields, leaving its place in the
     * list unchanged. Nothing happens when the label is null, the map is unset or the event is not
     * listed.
     */
    private fun resetDownloadState(event: Event, label: EventLabel?) {
        val labeledEvents = label?.let { eventsByLabel?.get(it) }
        if (null != labeledEvents) {
            val i = labeledEvents.indexOf(event)
            if (i != -1) {
                val item = labeledEvents[i]
                item.isDownloaded = false
                item.hdLocalPath = null
                item.panoLocalPath = null
                item.highlightLocalPath = null
                item.downloadType = 0
                item.downloadId = 0L
            }
        }
    }

    /**
     * Both notifiers delete the stored record by the key from EventMapper.findEventModelKey. They
     * differ only in the view call, removeEvent here and addEventToLabel with the possibly null
     * label below.
     */
    private fun notifyLiveEventDeleted(resultEvent: Event) {
        val key = EventMapper.findEventModelKey(resultEvent)
        eventHelper.deleteByKey(key)
        view?.removeEvent(resultEvent)
    }

    private fun notifyEventDeleted(event: Event, label: EventLabel?) {
        val key = EventMapper.findEventModelKey(event)
        eventHelper.deleteByKey(key)
        view?.addEventToLabel(event, label)
    }

    /**
     * Removes the event from the list of its own eventLabel, not from any label passed to
     * deleteEvent.
     */
    inner class DeleteEventSubscriber(view: ErrorView, private val useCase: UseCase, private val event: Event):
            DefaultErrorSubscriber<Any>(view, "DeleteEventSubscriber") {
        override fun onNext(t: Any) {
            super.onNext(t)
            val label = event.eventLabel
            removeFromLabel(event, label)
            notifyLiveEventDeleted(event)
        }

        override fun onComplete() {
            super.onComplete()
            subscriptions.remove(useCase)
        }
    }

    /**
     * Only updates the view; the stored record and the label lists keep the event, whose end date
     * was already moved.
     */
    inner class DeleteLiveEventSubscriber(view: ErrorView, private val useCase: UseCase, private val event: Event):
            DefaultErrorSubscriber<CreateUpdateEventEntity>(view, "DeleteLiveEventSubscriber") {
        override fun onNext(t: CreateUpdateEventEntity) {
            super.onNext(t)
            this@DeleteEventPresenter.view?.removeEvent(event)
        }

        override fun onComplete() {
            super.onComplete()
            subscriptions.remove(useCase)
        }
    }

    companion object {
        private const val TAG = "DeleteEventPresenter"
    }
}
