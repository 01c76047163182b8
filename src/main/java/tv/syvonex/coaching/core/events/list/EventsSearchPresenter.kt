/*
 * Runs event searches for a fixed set of labels and hands the results, label by label, to an
 * attached callback view. Each search is stamped with a start time; online labels go to the server
 * when the network is connected, and every other label is read from the database. Responses come
 * back through two inner subscribers, which drop stale results per label, merge or replace the
 * cached list for that label, and update the stored paging offset. Query entry points share a 200
 * ms debounce window, driven by lastQueryTime and a Handler. `destroy` cancels pending work and
 * detaches the view.
 */
package tv.syvonex.coaching.core.events.list

import android.os.Handler
import android.util.Log

import java.util.HashMap
import java.util.LinkedList

import tv.syvonex.coaching.core.api.EventApi
import tv.syvonex.coaching.core.api.model.events.EventLabelMapper
import tv.syvonex.coaching.core.api.converter.GsonHolder
import tv.syvonex.coaching.core.data.realm.EventsHelper
import tv.syvonex.coaching.core.di.AppComponent
import tv.syvonex.coaching.core.download.EventDownloadLoader
import tv.syvonex.coaching.core.download.EventWithDownloadsUseCase
import tv.syvonex.coaching.core.download.MultiLabelEventLoader
import tv.syvonex.coaching.core.enums.OffsetStorage
import tv.syvonex.coaching.core.presentation.model.CoachingMappedResponse
import tv.syvonex.coaching.core.presentation.model.Event
import tv.syvonex.coaching.core.presentation.model.EventLabel
import tv.syvonex.coaching.core.task.DefaultErrorSubscriber
import tv.syvonex.coaching.core.task.RefreshMode
import tv.syvonex.coaching.core.task.UseCase
import tv.syvonex.coaching.core.util.ValidationUtils

/**
 * The eventsByLabel map is the presenter's cache of displayed events; it is filled and replaced in
 * place, and destroy drops the reference to it.
 */
class EventsSearchPresenter(private var view: EventLabelsCallback<EventLabel>?, private val labels: List<EventLabel>, private val status: String?, private val filter: String?,
                            private var eventsByLabel: MutableMap<EventLabel, MutableList<Event>>?, private val commonFactory: AppComponent) : EventsContract {

    /**
     * Holds the next server offset for each label, under the key label.toString() +
     * "search_events_pagination".
     */
    private val paginationHelper: OffsetStorage
    private val networkManager: NetworkMonitor
    private val searchApi: EventApi
    /**
     * Set to true in init, so every loader is built with the status/filter constructor and
     * database reads go through MultiLabelEventLoader.
     */
    private val statusMode: Boolean

    private var query: String = ""
    private var started: Boolean = false
    private var initialLoad: Boolean = true
    /**
     * Set when a search is sent; only applyQuery clears it. While set, scheduleDelayedSearch posts
     * nothing.
     */
    private var searching: Boolean = false
    /**
     * True while a delayed refreshAll is pending; it blocks scheduleDelayedSearch from clearing
     * that pending run.
     */
    private var refreshScheduled: Boolean = false

    /**
     * Used only by forceSearch to drop a repeat of the same query within the debounce window.
     */
    private var lastForcedQueryTime: Long = 0
    private var lastQueryTime: Long = 0

    /**
     * Start time of the newest response shown for each label; registerRequest compares against it
     * to drop older responses.
     */
    private val lastRequestTimes = HashMap<EventLabel, Long>()
    private val databaseRequests = LinkedList<UseCase>()
    private val serverRequests = LinkedList<EventWithDownloadsUseCase>()

    /**
     * Created without a looper, so it posts to the looper of the thread that builds the presenter.
     */
    private val handler = Handler()

    init {
        paginationHelper = commonFactory.getOffsetStorage()
        networkManager = commonFactory.getNetworkMonitor()

        val apiHelper = commonFactory.getApiHelper()
        statusMode = true
        val factory = commonFactory.getApiClientFactory()
        val gson = GsonHolder.getGson()

        // The API client is built once with the access token available at construction time.
        searchApi = factory.createSecureServiceWithGson(apiHelper, EventApi::class.java, commonFactory.getTokenStore().getAccessToken(), gson)
    }

    override fun destroy() {
        // Runs while view is still attached, so the onEmpty call inside cancelRequests still
        // reaches the view.
        cancelRequests()
        view = null
        eventsByLabel = null
        lastRequestTimes.clear()
    }

    override fun start() {
        started = true

        // On the first start, a full search runs with the current query. Later starts only
        // redisplay labels that already have cached events.
        if (initialLoad) {
            executeSearch2(query, System.currentTimeMillis(), RefreshMode.PULL_TO_REFRESH)
        } else {
            for (label in labels) {
                if (getEventsFor(label).size < 1) {
                    continue
                }

                refresh(label)
            }
        }

        initialLoad = false
    }

    override fun pause() {}

    override fun resume() {
    }

    /**
     * Debounces typed input. Any earlier delayed search is removed, so only the last call inside
     * the window runs, 200 ms later, using whatever the query field holds at that moment.
     */
    private fun scheduleDelayedSearch() {
        if (searching || refreshScheduled) {
            return
        }

        // Passing null clears every pending callback and message on this handler. That includes a
        // delayed refreshAll, but the refreshScheduled check above prevents that case from
        // reaching this line.
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed(object : Runnable {
            override fun run() {
                if (!searching) {
                    search(query)
                }
            }
        }, debounceMillis)
    }

    private fun cancelRequests() {
        handler.removeCallbacksAndMessages(null)

        for (request in databaseRequests) {
            request.dispose()
        }

        for (request in serverRequests) {
            request.dispose()
        }

        // Also tells the view to clear its state, even when nothing was running.
        if (view != null) {
            view!!.onEmpty()
        }
    }

    private fun applyQuery(query: String?) {
        this.query = query ?: emptyString
        // Clearing the flag lets a following scheduleDelayedSearch post again.
        searching = false
    }

    override fun loadMore(currentLabel: EventLabel) {
        val view = view

        if (view != null) {
            val savedPage = getSavedPage(currentLabel)
            // An offset of 0 means either that nothing was stored yet or that updatePagination
            // wrapped around after the last page. In both cases no request is made and the label
            // simply reports success.
            if (savedPage > 0) {
                if (EventsHelper.isOnlineLabel(currentLabel)) {
                    // Requests the next 10 events starting at the saved offset. The LOAD_MORE mode
                    // makes resolveEvents append them to the cached list.
                    val loader = if (statusMode) EventWithDownloadsUseCase(searchApi, currentLabel, status, filter, RefreshMode.LOAD_MORE, query, savedPage, 10)
                    else EventWithDownloadsUseCase(searchApi, currentLabel, RefreshMode.LOAD_MORE, query, savedPage, 10)
                    loader.execute(ServerEventsSubscriber(view, loader, System.currentTimeMillis()))
                    serverRequests.add(loader)

                } else {
                    view.onSuccess(currentLabel)
                }
            } else {
                view.onSuccess(currentLabel)
            }
        } else {
            Log.e(tag, "Can't download next page; EventsView == null")
        }
    }

    fun forceSearch(query: String) {
        val now = System.currentTimeMillis()
        // Example: a forced "Run" at 1000 ms followed by "run" at 1150 ms is skipped, because 1000
        // + 200 >= 1150 and the comparison ignores case. A different query, or a call at 1201 ms,
        // goes through.
        if (lastForcedQueryTime + debounceMillis >= now && this.query.equals(query, ignoreCase = true)) {
            Log.d(tag, "Skipping last force query because of timeOut")

        } else {
            applyQuery(query)
            // Updates both timestamps, so an ordinary search right after this is also debounced.
            markQueryTime(now)

            executeSearch2(query, now, RefreshMode.DEFAULT)
        }
    }

    fun search(query: String) {
        val now = System.currentTimeMillis()

        applyQuery(query)

        // Inside the window the new query is still stored by applyQuery; the delayed run then
        // searches with it.
        if (isDebounceExpired(now)) {
            setLastQueryTime(now)
            executeSearch2(query, now, RefreshMode.DEFAULT)

        } else {
            scheduleDelayedSearch()
        }
    }

    /**
     * The query is only taken over before the presenter has been started.
     */
    fun setInitialQuery(query: String?, initialLoad: Boolean) {
        val newQuery = query ?: emptyString
        if (!started) {
            this.query = newQuery
        }
        // Applied even after start, so it only affects the next call to start.
        this.initialLoad = initialLoad
    }

    override fun refreshAll() {

        if (isDebounceExpired(System.currentTimeMillis())) {
            setLastQueryTime(System.currentTimeMillis())
            executeSearch2(query, System.currentTimeMillis(), RefreshMode.PULL_TO_REFRESH)
        } else {
            // Pushing lastQueryTime 200 ms into the future keeps other entry points debounced
            // until 400 ms from now. The refresh itself runs after 100 ms. Example: a call at 1100
            // ms with lastQueryTime 1000 posts the refresh for 1200 ms and blocks searches until
            // 1500 ms.
            setLastQueryTime(System.currentTimeMillis() + debounceMillis)
            refreshScheduled = true
            handler.postDelayed(object : Runnable {
                override fun run() {
                    executeSearch2(query, System.currentTimeMillis(), RefreshMode.PULL_TO_REFRESH)
                    refreshScheduled = false
                }
            }, debounceMillis / 2)
        }
    }

    /**
     * Clears the query and reloads every label from the database only, with pull-to-refresh
     * handling.
     */
    fun refresh() {
        val now = System.currentTimeMillis()
        applyQuery("")

        if (isDebounceExpired(now)) {
            setLastQueryTime(now)
            searching = true
            val view = view
            if (view != null) {
                for (label in labels) {
                    startDatabaseRequest(view, "", now, RefreshMode.PULL_TO_REFRESH, label)
                }
            }

        } else {
            scheduleDelayedSearch()
        }
    }

    override fun refresh(label: EventLabel) {
        val view = view

        if (view != null) {
            val now = System.currentTimeMillis()
            // Labels that are not offline replay copies of their cached events without any
            // request. Offline labels are re-read from the database with the current query.
            if (!EventsHelper.isOfflineLabel(label)) {
                val events = getEventsFor(label)
                view.onEventsLoaded(label, copyEvents(events))
                view.onSuccess(label)
            } else {
                startDatabaseRequest(view, query, now, RefreshMode.PULL_TO_REFRESH, label)
            }
        } else {
            Log.e(tag, " Can't refreshFromDataBase; view == null")
        }
    }

    private fun executeSearch2(query: String?, startTime: Long, purpose: RefreshMode) {
        val view = view

        if (view != null) {
            searching = true

            for (label in labels) {
                // The connection is checked separately for each label, so a single search can mix
                // server and database sources.
                if (networkManager.isConnected && !EventsHelper.isOfflineLabel(label)) {
                    startServerRequest(view, query, startTime, purpose, label)
                } else {
                    startDatabaseRequest(view, query, startTime, purpose, label)
                }
            }
        } else {
            Log.e(tag, " Can't executeSearch(); view == null")
        }
    }

    private fun startDatabaseRequest(view: EventLabelsCallback<*>, query: String?, startTime: Long, purpose: RefreshMode, label: EventLabel) {
        val searchQuery = query ?: emptyString

        if (statusMode) {
            // The label to read comes from the status rather than from the label parameter. The
            // label parameter is only used to route the result.
            val labels = EventLabelMapper.fromStatusToEventLabel(status!!)
            val loader = MultiLabelEventLoader(labels, commonFactory, null, searchQuery)
            loader.execute(DatabaseEventsSubscriber(view, loader, label, startTime, purpose))
            databaseRequests.add(loader)

        } else {
            val useCase = EventDownloadLoader(label, commonFactory, null, searchQuery)
            useCase.execute(DatabaseEventsSubscriber(view, useCase, label, startTime, purpose))
            databaseRequests.add(useCase)
        }
    }

    private fun startServerRequest(view: EventLabelsCallback<*>, query: String?, startTime: Long, purpose: RefreshMode, label: EventLabel) {
        // A blank query is sent as null. Server searches always start at offset 0 with a page size
        // of 10.
        val userQuery = if (ValidationUtils.hasVisibleText(query)) query else null
        val serverLoader = if (statusMode) EventWithDownloadsUseCase(searchApi, label, status, filter, purpose, userQuery, 0, 10)
        else EventWithDownloadsUseCase(searchApi, label, purpose, userQuery, 0, 10)
        serverLoader.execute(ServerEventsSubscriber(view, serverLoader, startTime))
        serverRequests.add(serverLoader)
    }

    /**
     * Builds a new list of new Event objects, each made from the cached one, so the view never
     * receives the presenter's own cached list.
     */
    private fun copyEvents(events: List<Event>): List<Event> {
        val result = LinkedList<Event>()
        for (event in events) {
            result.add(Event(event))
        }

        return result
    }

    private fun resolveEvents(view: EventLabelsCallback<EventLabel>, purpose: RefreshMode, events: List<Event>, label: EventLabel): List<Event> {
        var newEvents: List<Event> = events
        val result = LinkedList<Event>()

        when (purpose) {
            // The page is appended to the cached list itself. newEvents is then that same list,
            // which makes replaceEvents return early instead of clearing it.
            RefreshMode.LOAD_MORE -> {
                val savedEvents = getEventsFor(label)
                savedEvents.addAll(events)
                newEvents = savedEvents
            }

            // The view is cleared first; the fresh results then replace the cache.
            RefreshMode.PULL_TO_REFRESH -> view.onEmpty()

            RefreshMode.DEFAULT -> {
            }

            else -> {
                Log.e(tag, " Undefined RequestPurpose; purpose = " + purpose)
                // An unknown mode caches and returns an empty list.
                newEvents = result
            }
        }

        replaceEvents(label, newEvents)
        return newEvents
    }

    /**
     * @return false if current request is obsolete
     */
    private fun registerRequest(label: EventLabel, time: Long, purpose: RefreshMode): Boolean {
        val savedTime = lastRequestTimes[label]
        if (savedTime != null && savedTime >= time) {
            if (purpose == RefreshMode.PULL_TO_REFRESH && view != null) {
                view!!.onEmpty()
            }

            return false
        }

        lastRequestTimes[label] = time
        return true
    }

    private fun isDebounceExpired(now: Long): Boolean {
        // Example: with lastQueryTime 1000, a call at 1150 is still inside the window, and one at
        // 1201 is past it.
        return lastQueryTime + debounceMillis < now
    }

    private fun setLastQueryTime(time: Long) {
        lastQueryTime = time
    }

    private fun markQueryTime(time: Long) {
        lastForcedQueryTime = time
        lastQueryTime = time
    }

    // Stores the next offset, starting over at 0 once the total has been reached
    private fun updatePagination(useCase: EventWithDownloadsUseCase, total: Int, label: EventLabel) {
        // Example: offset 20 with page size 10 gives 30. With a total of 40 the stored offset
        // becomes 30; with a total of 25, 30 >= 25, so it resets to 0 and loadMore stops.
        var pageIndex = useCase.pageIndex + useCase.pageSize
        pageIndex = if (pageIndex >= total) 0 else pageIndex

        paginationHelper.setOffset(label.toString() + "search_events_pagination", pageIndex)
    }

    private fun getEventsFor(label: EventLabel): MutableList<Event> {
        val events = if (eventsByLabel != null) eventsByLabel!![label] else null
        // A label without a list gets a new empty one stored in the map, so later appends and
        // replacements operate on a shared list.
        if (events == null) {
            Log.e(tag, "Temporary eventList == null; EventLabel = " + label)
            val newList = LinkedList<Event>()
            eventsByLabel!!.put(label, newList)
            return newList
        }

        return events
    }

    fun getSavedPage(label: EventLabel): Int {
        return paginationHelper.readOffset(label.toString() + "search_events_pagination")
    }

    private fun replaceEvents(label: EventLabel, events: List<Event>) {
        val list = getEventsFor(label)

        // List equality compares contents, so a list equal to the cache (including the cache
        // itself) is left untouched. Without this check, clearing the cache would also empty the
        // source list before addAll.
        if (list == events) {
            return
        }

        list.clear()
        list.addAll(events)
    }


    private inner class DatabaseEventsSubscriber(view: EventLabelsCallback<*>,
                                                 private val request: UseCase, private val label: EventLabel,
                                                 private val requestTime: Long,
                                                 private val purpose: RefreshMode) : DefaultErrorSubscriber<List<Event>>(view,
            "EventsFromDatabaseSubscriber", commonFactory.getErrorHandler()) {

        override fun onNext(events: List<Event>) {
            super.onNext(events)

            // Results older than the newest one shown for this label are discarded.
            if (!registerRequest(label, requestTime, purpose)) {
                Log.e(tag, "Skipping previous user input, because of newer request was displayed")
                return
            }

            val view = view

            if (view != null) {
                val newEvents = resolveEvents((view as EventLabelsCallback<EventLabel>), purpose, events, label)
                view.onEventsLoaded(label, copyEvents(newEvents))
            } else {
                Log.e(tag, "Can't load events from server; View == null")
            }
        }

        override fun onError(e: Throwable) {
            super.onError(e)

            // A failed pull-to-refresh still clears the view.
            if (purpose == RefreshMode.PULL_TO_REFRESH && this@EventsSearchPresenter.view != null) {
                this@EventsSearchPresenter.view!!.onEmpty()
            }
        }

        override fun onComplete() {
            super.onComplete()
            // Stops tracking the finished request, then reports the label as done to the
            // presenter's current view.
            databaseRequests.remove(request)

            val dataView = this@EventsSearchPresenter.view

            dataView?.onSuccess(label)
        }
    }

    private inner class ServerEventsSubscriber(view: EventLabelsCallback<*>,
                                               private val useCase: EventWithDownloadsUseCase, private val requestTime: Long) : DefaultErrorSubscriber<CoachingMappedResponse<List<Event>>>(view,
            "EventsFromServerSubscriber", commonFactory.getErrorHandler()) {

        override fun onNext(response: CoachingMappedResponse<List<Event>>) {
            super.onNext(response)

            // The use case's eventQuery is the refresh mode it was created with, and it drives
            // both the stale check and resolveEvents.
            if (!registerRequest(useCase.label, requestTime, useCase.eventQuery)) {
                Log.i(tag, "Skipping previous user input, because of newer request was displayed")
                return
            }

            val view = view

            if (view != null) {
                // The offset is stored before the events are merged, so the next loadMore
                // continues after this page.
                updatePagination(useCase, response.total, useCase.label)

                val newEvents = resolveEvents((view as EventLabelsCallback<EventLabel>), useCase.eventQuery, response.mappedObject, useCase.label)
                view.onEventsLoaded(useCase.label, copyEvents(newEvents))
            } else {
                Log.e(tag, "Can't load events from server; View == null")
            }
        }

        override fun onError(e: Throwable) {
            super.onError(e)

            if (useCase.eventQuery == RefreshMode.PULL_TO_REFRESH && this@EventsSearchPresenter.view != null) {
                this@EventsSearchPresenter.view!!.onEmpty()
            }
        }

        override fun onComplete() {
            super.onComplete()
            // Stops tracking the finished server request so that cancelRequests does not dispose
            // it again.
            serverRequests.remove(useCase)

            val dataView = this@EventsSearchPresenter.view

            dataView?.onSuccess(useCase.label)
        }
    }

    companion object {

        private val tag = EventsSearchPresenter::class.java.simpleName
        /**
         * A shared debounce window in milliseconds, used by every query path and by the delayed
         * runs.
         */
        private var debounceMillis: Long = 200
        var emptyString = ""
            private set
    }
}
