/*
 * Debounces team searches within a club and shows the newest matching teams on a SearchTeamsView.
 * Each search call stores the query, then either sends a GetRemoteTeamsUseCase at once or, if the
 * last send was under 200 ms ago, posts a delayed retry on the Handler that reads the latest query
 * when it fires. Running requests stay in activeRequests until their subscriber completes or
 * fails, and cancelRequests or destroy dispose them. A response is shown only when its request
 * timestamp is higher than the last one shown, so a slow older reply cannot overwrite newer
 * results.
 */
package tv.syvonex.coaching.core.team

import android.os.Handler
import android.util.Log
import java.util.concurrent.CopyOnWriteArrayList
import tv.syvonex.coaching.core.api.ApiClientFactory
import tv.syvonex.coaching.core.api.TeamApi
import tv.syvonex.coaching.core.api.TokenStore
import tv.syvonex.coaching.core.api.converter.GsonHolder
import tv.syvonex.coaching.core.enums.ApiHelper
import tv.syvonex.coaching.core.async.Presenter
import tv.syvonex.coaching.core.di.AppComponent
import tv.syvonex.coaching.core.error.ErrorHandler
import tv.syvonex.coaching.core.presentation.model.team.Team
import tv.syvonex.coaching.core.task.DefaultErrorSubscriber
import tv.syvonex.coaching.core.task.SchedulerProvider
import tv.syvonex.coaching.core.usecase.team.GetRemoteTeamsUseCase
import tv.syvonex.coaching.core.util.ErrorReporter

class SearchTeamsPresenter(
    private var view: SearchTeamsView?,
    private val accessToken: TokenStore,
    apiHelper: ApiHelper,
    exceptionLogger: ErrorReporter,
    apiClientFactory: ApiClientFactory,
    private val exceptionProcessor: ErrorHandler,
    private val schedulersFactory: SchedulerProvider,
    clubId: String,
    initialQuery: String?) : Presenter {

    /**
     * Pulls every dependency from AppComponent, and the query defaults to an empty string; a null
     * initialQuery in the primary constructor is also stored as empty.
     */
    constructor(view: SearchTeamsView?, commonFactory: AppComponent, clubId: String, query: String = "") : this(view, commonFactory.tokenStore,
        commonFactory.apiHelper,
        commonFactory.errorReporter,
        commonFactory.apiClientFactory,
        commonFactory.errorHandler,
        commonFactory.schedulerProvider,
        clubId, query)

    /**
     * Built once at construction, so the access token read here is the one every later search
     * uses.
     */
    private val apiService: TeamApi = apiClientFactory.createSecureServiceWithGson(apiHelper, TeamApi::class.java,
        accessToken.getAccessToken(), GsonHolder.getGson())

    /**
     * A thread-safe list, so subscriber callbacks can remove entries while cancelRequests iterates
     * and disposes them.
     */
    private val activeRequests = CopyOnWriteArrayList<GetRemoteTeamsUseCase>()

    private var clubId = clubId

    private var query: String = ""

    /**
     * Created with no Looper argument, so it posts to the Looper of the thread that builds the
     * presenter, and that thread must have one.
     */
    private val handler = Handler()

    /**
     * Used to prevent execution of multiple same searches, when user typing fast
     */
    private var lastRequestTime: Long = 0

    /**
     * We skip wrong async requests
     */
    private var lastShownRequestId: Long = 0

    /**
     * Used to prevent execution of new requests, when older request still not finished
     */
    private var requestPending: Boolean = false

    init {

        setQuery(initialQuery)
    }

    override fun destroy() {
        cancelRequests()
        view = null
    }

    override fun start() {
        Log.e("SearchTeamsPresenter", "Method not implemented")
    }

    private fun scheduleSearch() {
        if (requestPending) {
            return
        }
        // Drops any earlier delayed search, so a burst of input leaves at most one pending
        // callback.
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed({
            if (!requestPending) {
                search(query)
            }
        }, 100)
    }

    private fun markRequestTime() {
        lastRequestTime = System.currentTimeMillis()

    }

    fun updateClubId(clubId: String) {
        this.clubId = clubId
        cancelRequests()
    }

    fun search(query: String) {
        setQuery(query)
        if (view == null) {
            return
        }

        // Example: a request went out at 1000 ms, and a call at 1150 fails 1200 < 1150, so it
        // schedules a retry; the retry fires near 1250, passes the check and sends the query
        // current at that moment.
        if (lastRequestTime + 200 < System.currentTimeMillis()) {
            markRequestTime()
            executeRequest(GetRemoteTeamsUseCase(apiService, schedulersFactory, 15, 0, clubId, query))
        } else {
            scheduleSearch()
        }
    }

    fun cancelRequests() {
        activeRequests.forEach{it.dispose() }
        activeRequests.clear()
        handler.removeCallbacksAndMessages(null)

    }

    private fun setQuery(query: String?) {
        if (query != null) {
            this.query = query
        } else
            this.query = ""
        requestPending = false
    }

    /**
     * Accepts only a strictly larger timestamp and records it, so an equal or older response that
     * arrives after a newer one is dropped.
     */
    private fun isNewerResponse(createUserRequest: GetRemoteTeamsUseCase): Boolean {
        if (lastShownRequestId < createUserRequest.timestamp) {
            lastShownRequestId = createUserRequest.timestamp
            return true
        }
        return false
    }

    private fun executeRequest(request: GetRemoteTeamsUseCase) {
        markRequestTime()
        // An empty query sends nothing and the request is not tracked, though the request time is
        // still updated.
        if (query.length < 1) return
        activeRequests.add(request)
        // Relies on search having returned early when the view was null.
        request.execute(SearchTeamsSubscriber(view!!, request))
        requestPending = true
    }

    private inner class SearchTeamsSubscriber(view: SearchTeamsView,
        private val request: GetRemoteTeamsUseCase
    ) : DefaultErrorSubscriber<List<Team>>(view, "TeamsFromServerSubscriber", exceptionProcessor) {

        override fun onNext(teams: List<Team>) {
            Log.d("DefaultErrorSubscriber", "onNext")

            if (view == null) {
                Log.e("DefaultErrorSubscriber", "View == null; Can't provide clubs ")
                return
            }
            if (!isNewerResponse(request)) {
                Log.i("DefaultErrorSubscriber", "Skipping previous user input, because of newer request was displayed")
                return
            }
            this@SearchTeamsPresenter.view?.showTeams(teams)
        }

        override fun onComplete() {
            activeRequests.remove(request)
            Log.d("DefaultErrorSubscriber", "onCompleted")
        }

        override fun onError(e: Throwable) {
            super.onError(e)
            activeRequests.remove(request)
        }
    }
}
