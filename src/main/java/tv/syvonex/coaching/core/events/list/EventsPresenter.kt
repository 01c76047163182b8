/*
 * Shows event lists per label from the local database, then fetches them from the server in pages
 * and writes the answers back through EventsHelper. start reads each label from the database, and
 * each database answer records the label's size and queues server requests. processRequests
 * executes those requests, and ServerEventsSubscriber stores each answer and reloads the affected
 * labels from the database. Paging offsets are kept in OffsetStorage, and a paged refresh is
 * tracked by per-label counters in requestCounters so its first and last answers are stored
 * differently. With auto-refresh on, a Handler reposts a server refresh every 30 s and a view
 * refresh every 10 s between resume and pause.
 */
package tv.syvonex.coaching.core.events.list

import android.os.Handler
import android.util.Log

import io.realm.Realm

import java.util.EnumMap
import java.util.LinkedList
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.locks.ReentrantLock

import tv.syvonex.coaching.core.api.EventApi
import tv.syvonex.coaching.core.api.model.events.EventEntity
import tv.syvonex.coaching.core.api.model.events.GetEventsEntity
import tv.syvonex.coaching.core.api.model.events.ResposeDataEntity
import tv.syvonex.coaching.core.api.converter.GsonHolder
import tv.syvonex.coaching.core.data.realm.EventsHelper
import tv.syvonex.coaching.core.database.DownloadAction
import tv.syvonex.coaching.core.di.AppComponent
import tv.syvonex.coaching.core.download.EventDownloadLoader
import tv.syvonex.coaching.core.download.EventListUseCase
import tv.syvonex.coaching.core.download.EventsByLabelUseCase
import tv.syvonex.coaching.core.enums.OffsetStorage
import tv.syvonex.coaching.core.enums.TimeoutHelper
import tv.syvonex.coaching.core.presentation.model.Event
import tv.syvonex.coaching.core.presentation.model.EventLabel
import tv.syvonex.coaching.core.task.DefaultErrorSubscriber
import tv.syvonex.coaching.core.task.RefreshMode
import tv.syvonex.coaching.core.task.UseCase

class EventsPresenter(private val view: EventLabelsCallback<EventLabel>?,
                      private val eventsRepository: EventsHelper,
                      labels: List<EventLabel>,
                      autoRefresh: Boolean,
                      private val userToken: String?,
                      private val factory: AppComponent) : EventsContract {

    /**
     * Held while the request queue is drained, so two drains never run at once.
     */
    private val requestLock = ReentrantLock()
    /**
     * Server requests queued but not yet executed; concurrent because enqueueing happens outside
     * the lock.
     */
    private val requests = ConcurrentLinkedQueue<EventsByLabelUseCase>()
    /**
     * Executed server requests awaiting an answer; kept so cancelRequests can dispose them.
     */
    private val waitingResponseRequests = LinkedList<EventsByLabelUseCase>()
    /**
     * Database loads awaiting completion, also disposed by cancelRequests.
     */
    private val waitingDbResponse = LinkedList<UseCase>()
    /**
     * Keys are a label string plus REQUEST_NUMBER (answers expected) or CURRENT_LIST_COUNT
     * (answers seen so far).
     */
    private val requestCounters = HashMap<String, Int>()


    /**
     * Size of the last database result per raw label, including DOWNLOAD_FAVORITE; it sizes paged
     * refreshes.
     */
    private val labelCounts = EnumMap<EventLabel, Int>(EventLabel::class.java)
    private val labels = ArrayList<EventLabel>()
    /**
     * The no-argument Handler binds to the constructing thread's Looper, so the presenter must be
     * built on a thread that has one.
     */
    private val handler = Handler()
    private val refreshRunnable: Runnable
    private val updateRunnable: Runnable
    /**
     * True from refreshAll until every expected online label has answered; while set, server
     * answers replace events and reload all labels.
     */
    private var loadingAll: Boolean = false
    /**
     * Number of online labels counted by the last enqueueLabelRequests call, not the number of
     * requests queued.
     */
    private var expectedLabelCount = 0
    private var completedLabelCount = 0
    private var autoRefresh: Boolean = false
    private val timeoutHelper: TimeoutHelper
    private val paginationHelper: OffsetStorage
    private val eventsService: EventApi

    init {

        this.autoRefresh = autoRefresh
        timeoutHelper = factory.getTimeoutHelper()


        // the periodic refresh uses the auto-refresh flag given to the constructor
        refreshRunnable = object : Runnable {
            override fun run() {
                Log.d(LOG_TAG, "refreshRunnable")
                enqueueLabelRequests(this@EventsPresenter.labels, true, autoRefresh)
                processRequests()

                // Reposting from run keeps the cycle alive until pause, cancelRequests or a
                // database answer removes it.
                handler.postDelayed(this, REFRESH_TIME.toLong())
            }
        }
        updateRunnable = object : Runnable {
            override fun run() {
                Log.d(LOG_TAG, "updateRunnable")
                // Only asks the view to redraw; no data is fetched.
                view?.onRefreshed()
                handler.postDelayed(this, UPDATE_TIME.toLong())
            }
        }

        val apiHelper = factory.getApiHelper()


        // The presenter keeps its own copy, so later changes to the caller's list do not affect
        // it.
        this.labels.addAll(labels)

        paginationHelper = factory.getOffsetStorage()

        val serviceGenerator = factory.getApiClientFactory()
        // The access token is read once, at construction.
        eventsService = serviceGenerator.createSecureServiceWithGson(apiHelper,
                EventApi::class.java, factory.getTokenStore().getAccessToken(), GsonHolder.getGson())
    }

    override fun destroy() {
        Log.d(LOG_TAG, "destroy")
        // Runs before autoRefresh is cleared, so cancelRequests still removes the posted
        // runnables; clearing it afterwards keeps a later resume from posting them again.
        cancelRequests()
        autoRefresh = false
    }

    override fun pause() {
        Log.d(LOG_TAG, "pause")
        if (autoRefresh) {
            handler.removeCallbacks(refreshRunnable)
            handler.removeCallbacks(updateRunnable)
        }
    }

    override fun resume() {
        Log.d(LOG_TAG, "resume")
        if (autoRefresh) {
            // Both runs are delayed by a full interval, so nothing fires at the moment of
            // resuming.
            handler.postDelayed(refreshRunnable, REFRESH_TIME.toLong())
            handler.postDelayed(updateRunnable, UPDATE_TIME.toLong())
        }
    }

    override fun start() {

        // START_DOWNLOAD_EVENTS makes each database answer, or failure, queue server requests for
        // its label.
        loadAllLabels(DownloadAction.START_DOWNLOAD_EVENTS)
    }

    private fun toDisplayLabel(label: EventLabel): EventLabel {
        // Server requests, offsets and counters use FAVORITE for DOWNLOAD_FAVORITE, while
        // labelCounts and database loads keep the raw label.
        return if (label == EventLabel.DOWNLOAD_FAVORITE) EventLabel.FAVORITE else label
    }


    /**
     * Splits a refresh of everything cached for a label into pages: offsets up to the cached count
     * minus 10 use pages of at most 20, and a final REFRESH_LAST page of 10 follows. For 55 cached
     * events, the code computes 45, queues (0,20), (20,20), (40,5), then REFRESH_LAST (45,10),
     * which makes four requests.
     */
    private fun enqueueRefreshRequests(label: EventLabel) {
        val currentPerPage = 10
        val maxPerPage = 20
        var step = 0
        var request_count = 0
        // Read with the raw label before it is mapped, matching how DbEventsSubscriber stores it.
        val currentCount = labelCounts[label]
        val label = toDisplayLabel(label)
        if (currentCount != null && currentCount > currentPerPage) {
            val countByPages = currentCount - currentPerPage
            var perPage: Int
            if (countByPages > maxPerPage) {
                // Full 20-item pages are queued while at least one more full page still fits below
                // countByPages.
                do {
                    request_count++
                    requests.add(EventsByLabelUseCase(label, RefreshMode.REFRESH,
                            step, maxPerPage, userToken, eventsService))
                    step += maxPerPage
                } while (countByPages > step + maxPerPage)
            }

            // Remainder page; for 25 cached events, countByPages is 15, the loop is skipped, and
            // (0,15) is queued.
            if (countByPages - step > 0) {
                perPage = countByPages - step
                request_count++
                requests.add(EventsByLabelUseCase(label, RefreshMode.REFRESH,
                        step, perPage, userToken, eventsService))
                step += perPage
            }
            // The last page always asks for 10 items, so events that are new since the last load
            // are fetched too.
            request_count++
            requests.add(EventsByLabelUseCase(label, RefreshMode.REFRESH_LAST,
                    step, currentPerPage, userToken, eventsService))
        } else {
            // With no recorded count, or 10 or fewer events, a single REFRESH_LAST from offset 0
            // replaces everything.
            request_count++
            requests.add(EventsByLabelUseCase(label, RefreshMode.REFRESH_LAST,
                    step, currentPerPage, userToken, eventsService))
        }
        Log.d(LOG_TAG, " label=" + label + " REQUEST_NUMBER=" + request_count)

        // Keyed by the display label, which is the label the requests carry, so
        // ServerEventsSubscriber finds these values; queuing again before the answers arrive
        // restarts the count.
        requestCounters[label.toString() + REQUEST_NUMBER] = request_count
        requestCounters[label.toString() + CURRENT_LIST_COUNT] = 0
    }


    override fun refresh(label: EventLabel) {
        loadLabel(label, DownloadAction.DEFAULT)
    }

    fun getStoredCount(label: EventLabel): Int {
        // Returns the offset saved by savePosition; 0 means no further page is known.
        return paginationHelper.readOffset(label.toString())
    }


    private fun loadLabel(label: EventLabel, downloadAction: DownloadAction) {
        // Downloaded favourites come from EventListUseCase, and every other label comes from
        // EventDownloadLoader; both report to the same subscriber.
        if (label == EventLabel.DOWNLOAD_FAVORITE) {
            val eventUseCase = EventListUseCase(factory, userToken, null)
            // Tracked before execution so a cancel during the load can dispose it.
            waitingDbResponse.add(eventUseCase)
            eventUseCase.execute(DbEventsSubscriber(view, eventUseCase, label, downloadAction))
        } else {
            val eventUseCase = EventDownloadLoader(label, factory, userToken, null)
            waitingDbResponse.add(eventUseCase)
            eventUseCase.execute(DbEventsSubscriber(view, eventUseCase, label, downloadAction))
        }
    }

    private fun fetchEvents(data: GetEventsEntity, label: EventLabel) {
        // Syncs without success or error callbacks, so the view is not reloaded; used for middle
        // pages of a paged refresh.
        eventsRepository.syncEvents(data, label, null, null)
    }

    private fun processRequests() {
        try {
            requestLock.lock()
            while (!requests.isEmpty()) {
                // Each use case moves to waitingResponseRequests before execute, so an answer that
                // arrives immediately can still remove it.
                val eventUseCase = requests.poll()
                view?.onUpdate(eventUseCase.eventLabel)
                waitingResponseRequests.add(eventUseCase)
                eventUseCase.execute(ServerEventsSubscriber(view, eventUseCase))
            }
        } finally {
            requestLock.unlock()
        }
    }

    /**
     * Returns whether loadingAll was set on entry, counting one finished label if so. When the
     * count reaches expectedLabelCount, it clears the flag and reports onEmpty.
     */
    private fun advanceLoadingCounter(): Boolean {
        if (loadingAll) {
            completedLabelCount++
            if (completedLabelCount >= expectedLabelCount) {
                loadingAll = false
                view?.onEmpty()
            }
            return true
        }
        return false
    }


    override fun loadMore(label: EventLabel) {
        val perPage = 10
        // The offset is read under the display label, matching what savePosition wrote.
        var offset = getStoredCount(toDisplayLabel(label))


        // An offset of 0 covers both "never loaded" and "last page reached", because savePosition
        // wraps to 0; either way the view is simply told the load succeeded.
        if (offset > 0) {
            if (EventsHelper.isOnlineLabel(label)) {
                requests.add(EventsByLabelUseCase(toDisplayLabel(label), RefreshMode.LOAD_MORE,
                        offset, perPage, userToken, eventsService))
                processRequests()
            } else {
                view?.onSuccess(label)
            }
        } else {
            view?.onSuccess(label)
        }
    }

    private fun fetchEventsThenRefresh(data: GetEventsEntity, label: EventLabel) {
        // Replaces the stored events and, once the transaction succeeds, reloads every label from
        // the database.
        eventsRepository.replaceEvents(data, label, Realm.Transaction.OnSuccess { loadAllLabels(DownloadAction.DEFAULT) }, null)
    }

    override fun refreshAll() {
        // Timers are reset before enqueueLabelRequests consults them through isTimeout.
        for (label in labels) {
            timeoutHelper.reset(label)
        }

        enqueueLabelRequests(labels, false, autoRefresh)
        // Set before processRequests, so answers to these requests are counted by
        // advanceLoadingCounter.
        loadingAll = true
        completedLabelCount = 0

        // With nothing queued, no answer would arrive to finish the loading phase, so onEmpty is
        // sent at once.
        if (0 == requests.size) {
            view?.onEmpty()
        } else {
            processRequests()
        }
    }

    private fun storeEvents(data: GetEventsEntity, label: EventLabel) {
        // Used for the first answer of a paged refresh.
        eventsRepository.replaceEventsOfLabel(data, label)
    }

    private fun loadAllLabels(downloadAction: DownloadAction) {
        for (label in labels) {
            loadLabel(label, downloadAction)
        }
    }

    /**
     * Collects both team ids of every event into a set, so duplicates collapse; null events,
     * attributes or game info give no ids.
     */
    private fun collectTeamIds(events: List<EventEntity>?): Set<String> {
        val result = HashSet<String>()
        if (events != null) {
            for (event in events) {
                val attrs = event.attributes
                if (attrs != null) {
                    val info = attrs.gameInfo
                    if (info != null) {
                        val team1 = info.team1Id
                        val team2 = info.team2Id
                        team1?.let { result.add(team1) }
                        team2?.let { result.add(team2) }
                    }
                }
            }
        }
        return result
    }

    private fun cancelRequests() {
        run {
            val iterator = requests.iterator()
            while (iterator.hasNext()) {
                val eventUseCase = iterator.next()
                eventUseCase.dispose()
                iterator.remove()
            }
        }
        run {
            val iterator = waitingResponseRequests.iterator()
            while (iterator.hasNext()) {
                val eventUseCase = iterator.next()
                eventUseCase.dispose()
                iterator.remove()
            }
        }
        run {
            val iterator = waitingDbResponse.iterator()
            while (iterator.hasNext()) {
                val useCase = iterator.next()
                useCase.dispose()
                iterator.remove()
            }
        }
        // loadingAll is left set; only the view is told that loading ended.
        if (loadingAll) {
            view?.onEmpty()
        }
        if (autoRefresh) {
            handler.removeCallbacks(refreshRunnable)
            handler.removeCallbacks(updateRunnable)
        }
    }

    /**
     * Offline labels are skipped. withNextCalls chooses a paged refresh over a single first page
     * (offset 0, limit 10). Either kind is queued always when autoRefresh is true, and otherwise
     * only for labels whose timer has expired.
     */
    private fun enqueueLabelRequests(requestsLabels: List<EventLabel>, withNextCalls: Boolean, autoRefresh: Boolean) {
        // Reset on every call, so a single-label call from DbEventsSubscriber sets it to 1 or 0.
        expectedLabelCount = 0
        for (label in requestsLabels) {
            if (EventsHelper.isOnlineLabel(label)) {

                expectedLabelCount++
                if (withNextCalls) {
                    if (autoRefresh) {
                        enqueueRefreshRequests(label)
                    } else if (timeoutHelper.isTimeout(label)) {
                        enqueueRefreshRequests(label)
                    }
                } else if (autoRefresh) {
                    requests.add(EventsByLabelUseCase(toDisplayLabel(label), RefreshMode.DEFAULT,
                            0, 10, userToken, eventsService))
                } else if (timeoutHelper.isTimeout(label)) {
                    requests.add(EventsByLabelUseCase(toDisplayLabel(label), RefreshMode.DEFAULT,
                            0, 10, userToken, eventsService))
                }
            }
        }
    }

    private inner class DbEventsSubscriber(dataView: EventLabelsCallback<out Any>?, private val request: UseCase,
                                           private val label: EventLabel, private val mode: DownloadAction) : DefaultErrorSubscriber<List<Event>>(dataView, "EventsPresenter", factory.getErrorHandler()) {

        override fun onNext(events: List<Event>) {
            Log.d(LOG_TAG, "onNext: " + events.size + ". Label:" + label)
            // Keyed by the raw label, as enqueueRefreshRequests expects.
            labelCounts[label] = events.size
            this@EventsPresenter.view?.onEventsLoaded(label, events)
            if (mode == DownloadAction.START_DOWNLOAD_EVENTS) {
                val labels = LinkedList<EventLabel>()
                labels.add(label)
                enqueueLabelRequests(labels, true, autoRefresh)
                processRequests()
            }
            // This autoRefresh is the property, so destroy turns this off. Removing before posting
            // restarts both intervals from this load instead of adding a second copy of each
            // runnable.
            if (autoRefresh) {
                Log.d(LOG_TAG, "GetEventsFromDatabase ->onNext")

                handler.removeCallbacks(refreshRunnable)
                handler.removeCallbacks(updateRunnable)
                handler.postDelayed(refreshRunnable, REFRESH_TIME.toLong())
                handler.postDelayed(updateRunnable, UPDATE_TIME.toLong())
            }
        }

        override fun onComplete() {
            this@EventsPresenter.view?.onSuccess(label)
            waitingDbResponse.remove(request)

        }

        override fun onError(e: Throwable) {
            super.onError(e)
            waitingDbResponse.remove(request)
            // The server fetch is queued even when the database read fails.
            if (mode == DownloadAction.START_DOWNLOAD_EVENTS) {
                val labels = LinkedList<EventLabel>()
                labels.add(label)
                enqueueLabelRequests(labels, true, autoRefresh)
                processRequests()
            }

        }
    }

    private inner class ServerEventsSubscriber(dataView: EventLabelsCallback<out Any>?, private val request: EventsByLabelUseCase) : DefaultErrorSubscriber<ResposeDataEntity<GetEventsEntity>>(dataView, "EventFromServerSubscriber", factory.getErrorHandler()) {

        override fun onNext(response: ResposeDataEntity<GetEventsEntity>) {
            // A missing data field throws here.
            val result = response.data!!
            timeoutHelper.setTime(request.eventLabel)
            val dataView = this@EventsPresenter.view
            // All storing happens inside this check, so with no view attached an answer updates
            // only the timer.
            if (dataView != null) {
                dataView.onTagsUpdated(collectTeamIds(result.events))
                if (request.eventFilter != null && (request.eventFilter == RefreshMode.REFRESH ||
                                request.eventFilter == RefreshMode.REFRESH_LAST)
                ) {
                    // Every answer advances this counter, as onError does: the first one replaces
                    // the label's events, the last one reloads the label.
                    val lastRequestNumber = (requestCounters[request.eventLabel.toString() + CURRENT_LIST_COUNT] ?: 0) + 1
                    val requestCount = requestCounters[request.eventLabel.toString() + REQUEST_NUMBER]
                    requestCounters[request.eventLabel.toString() + CURRENT_LIST_COUNT] = lastRequestNumber
                    // Only the last page saves an offset, so loadMore continues after the whole
                    // refreshed range.
                    if (request.eventFilter == RefreshMode.REFRESH_LAST) {
                        savePosition(request, result.total!!, request.eventLabel)
                    }
                    // A single-request refresh replaces everything and reloads all labels.
                    if (requestCount != null && requestCount == 1) {

                        fetchEventsThenRefresh(result, request.eventLabel)
                        dataView.onSuccess(request.eventLabel)
                    } else if (lastRequestNumber == 1) {

                        // No reload here; later answers of the same refresh are synced on top of
                        // these events.
                        storeEvents(result, request.eventLabel)

                    } else if (requestCount != null && (lastRequestNumber == requestCount)) {

                        // The final answer syncs and reloads this label. Answers are counted in
                        // arrival order, not by offset.
                        fetchEventsWithErrorHandling(result, request.eventLabel)
                        dataView.onSuccess(request.eventLabel)
                    } else {

                        fetchEvents(result, request.eventLabel)
                    }
                } else {
                    // DEFAULT and LOAD_MORE answers reach this branch.
                    savePosition(request, result.total!!, request.eventLabel)
                    if (advanceLoadingCounter()) {
                        fetchEventsThenRefresh(result, request.eventLabel)
                    } else {
                        fetchEventsWithErrorHandling(result, request.eventLabel)
                    }
                    dataView.onSuccess(request.eventLabel)
                }
            }
        }

        override fun onComplete() {
            Log.d(LOG_TAG, "onCompleted")
            val dataView = this@EventsPresenter.view
            dataView?.onSuccess(request.eventLabel)
            waitingResponseRequests.remove(request)

        }

        override fun onError(e: Throwable) {
            super.onError(e)
            // Resetting the timer lets the next refresh cycle retry this label.
            timeoutHelper.reset(request.eventLabel)

            val lastRequestNumber = requestCounters[request.eventLabel.toString() + CURRENT_LIST_COUNT] ?: 0
            // Counting the failed answer keeps a later answer able to reach REQUEST_NUMBER and
            // trigger the final sync.
            requestCounters[request.eventLabel.toString() + CURRENT_LIST_COUNT] = lastRequestNumber + 1

            this@EventsPresenter.view?.onSuccess(request.eventLabel)
            waitingResponseRequests.remove(request)
            // A failed label still counts toward finishing refreshAll.
            advanceLoadingCounter()
        }
    }

    private fun fetchEventsWithErrorHandling(data: GetEventsEntity, label: EventLabel) {
        // Syncs, then reloads this label from the database on success, or shows the error message
        // on failure.
        eventsRepository.syncEvents(data, label, Realm.Transaction.OnSuccess { loadLabel(label, DownloadAction.DEFAULT) }, Realm.Transaction.OnError { error ->
            error.printStackTrace()
            view?.showError(error.localizedMessage)
        })
    }

    private fun savePosition(request: EventsByLabelUseCase, total: Int, label: EventLabel) {
        // With offset 45, limit 10 and total 50, 55 ≥ 50 stores 0 and ends paging; with total 100,
        // 55 is stored for the next loadMore.
        var nextPage = request.limit + request.offset
        if (nextPage >= total)
        {
            nextPage = 0
        }

        paginationHelper.setOffset(label.toString(), nextPage)
    }


    companion object {

        private const val LOG_TAG = "EventsPresenter"

        /**
         * Milliseconds as passed to postDelayed: a server refresh every 30 s.
         */
        private const val REFRESH_TIME = 30000
        /**
         * The view redraw runs every 10 s.
         */
        private const val UPDATE_TIME = 10000


        /**
         * Suffixes appended to a label string to form requestCounters keys.
         */
        const val REQUEST_NUMBER = "request_number"
        const val CURRENT_LIST_COUNT = "current_list_count"
    }

}
