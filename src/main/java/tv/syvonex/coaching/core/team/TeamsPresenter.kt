/*
 * Loads teams by id for a TeamsView, either straight from a local TeamStore or by first fetching
 * them from the server. loadTeams runs GetTeamsUseCase against the store supplied by
 * serviceProvider and shows the result. loadClubsById instead runs GetTeamsByIdUseCase over
 * TeamApi, and its subscriber hands the response to fetchTeams. fetchTeams saves it into a fresh
 * TeamStore and, on success, triggers the same local load, so server data reaches the view through
 * the store. Remote and local requests are tracked in separate thread-safe lists, which destroy
 * disposes before dropping the view.
 */
package tv.syvonex.coaching.core.team

import android.util.Log
import java.util.concurrent.CopyOnWriteArrayList
import tv.syvonex.coaching.core.api.ApiClientFactory
import tv.syvonex.coaching.core.api.TeamApi
import tv.syvonex.coaching.core.api.TokenStore
import tv.syvonex.coaching.core.api.converter.GsonHolder
import tv.syvonex.coaching.core.enums.ApiHelper
import tv.syvonex.coaching.core.api.model.events.team.GetTeamsEntity
import tv.syvonex.coaching.core.async.Presenter
import tv.syvonex.coaching.core.data.realm.TeamStore
import tv.syvonex.coaching.core.di.AppComponent
import tv.syvonex.coaching.core.error.ErrorHandler
import tv.syvonex.coaching.core.presentation.model.team.Team
import tv.syvonex.coaching.core.provider.Supplier
import tv.syvonex.coaching.core.task.DefaultErrorSubscriber
import tv.syvonex.coaching.core.task.SchedulerProvider
import tv.syvonex.coaching.core.usecase.team.GetTeamsUseCase
import tv.syvonex.coaching.core.usecase.team.GetTeamsByIdUseCase
import tv.syvonex.coaching.core.util.ErrorReporter

class TeamsPresenter(private var view: TeamsView?,
    private val accessToken: TokenStore,
    apiHelper: ApiHelper,
    exceptionLogger: ErrorReporter,
    apiClientFactory: ApiClientFactory,
    private val exceptionProcessor: ErrorHandler,
    private val schedulersFactory: SchedulerProvider,
    private var serviceProvider: Supplier<TeamStore>) : Presenter {

    constructor(view: TeamsView?, commonFactory: AppComponent, serviceProvider: Supplier<TeamStore>) : this(view, commonFactory.tokenStore,
        commonFactory.apiHelper,
        commonFactory.errorReporter,
        commonFactory.apiClientFactory,
        commonFactory.errorHandler,
        commonFactory.schedulerProvider,
        serviceProvider)

    /**
     * Local-store loads still running; each removes itself on completion or error.
     */
    private val setRequests = CopyOnWriteArrayList<GetTeamsUseCase>()
    /**
     * Remote id lookups still running, tracked the same way.
     */
    private val countRequests = CopyOnWriteArrayList<GetTeamsByIdUseCase>()
    private val apiService: TeamApi = apiClientFactory.createSecureServiceWithGson(apiHelper, TeamApi::class.java,
        accessToken.getAccessToken(), GsonHolder.getGson())

    override fun destroy() {
        countRequests.forEach{ it.dispose() }
        countRequests.clear()
        setRequests.forEach{ it.dispose() }
        setRequests.clear()
        view = null
    }

    override fun start() {
        Log.e("TeamsPresenter", "Method not implemented")
    }

    /**
     * Load teams by its ids
     *
     * @param ids team ids to be loaded
     */
    fun loadTeams(ids: Set<String>) {
        requestTeamsByIds(ids)
    }

    private fun requestTeamsByIds(ids: Set<String>) {
        // Reads the view once, so the null check and the subscriber use the same reference; with
        // no view, nothing is loaded.
        val clubView = view
        if (clubView != null) {
            val request = GetTeamsUseCase(serviceProvider, ids)
            setRequests.add(request)
            request.execute(TeamIdsSubscriber(clubView, request))
        }
    }

    /**
     * Request the teams with the given IDs from the server
     *
     * @param ids team IDs to be requested
     */
    private fun requestTeamsCount(ids: Set<String>) {
        val teamsByIdUseCase = GetTeamsByIdUseCase(apiService, schedulersFactory, ids.size, 0, ids)
        // Precondition: the view must be non-null, which loadClubsById checks before calling.
        teamsByIdUseCase.execute(TeamsSubscriber(view!!, teamsByIdUseCase))
        countRequests.add(teamsByIdUseCase)
    }

    /**
     * Request teams by its ids
     *
     * @param ids team ids to be loaded
     */
    fun loadClubsById(ids: Set<String>) {
        if (view != null) {
            requestTeamsCount(ids)
        } else {
            Log.e("TeamsPresenter", "Can't get clubs by id; View == null")
        }
    }

    /**
     * Save teams into the database and execute query to obtain them from it
     *
     * @param teamsEntity Team entity gotten from the server
     * @param ids Team IDs
     */
    private fun fetchTeams(teamsEntity: GetTeamsEntity, ids: Set<String>) {
        // A new store is taken from the supplier on each call and closed in finally once saveTeams
        // returns, whether it succeeded or threw.
        val teamDao = serviceProvider.get()
        try {
            // On success the saved teams are read back through requestTeamsByIds; on failure the
            // error is printed, and the view shows an error if it is still attached.
            teamDao.saveTeams(teamsEntity, { requestTeamsByIds(ids) }, {
                error ->
                error.printStackTrace()
                view?.showError()
            })
        } finally {
            teamDao.close()
        }
    }

    /**
     * Delivers teams read from the local store to the view, if one is still attached.
     */
    private inner class TeamIdsSubscriber(view: TeamsView, private val request: GetTeamsUseCase): DefaultErrorSubscriber<List<Team>>(view, "TeamsFromServerSubscriber", exceptionProcessor) {

        override fun onNext(teams: List<Team>) {
            Log.d("DefaultErrorSubscriber", "onNext")

            if (view == null) {
                Log.e("DefaultErrorSubscriber", "View == null; Can't provide clubs ")

                return
            }

            this@TeamsPresenter.view?.showTeams(teams)
        }

        override fun onComplete() {
            setRequests.remove(request)
            Log.d("DefaultErrorSubscriber", "onCompleted")
        }

        override fun onError(e: Throwable) {
            super.onError(e)
            setRequests.remove(request)
        }
    }

    private inner class TeamsSubscriber(view: TeamsView, private val countRequest: GetTeamsByIdUseCase): DefaultErrorSubscriber<GetTeamsEntity>(view, "TeamsSubscriber", exceptionProcessor) {

        override fun onNext(teams: GetTeamsEntity) {
            Log.d("DefaultErrorSubscriber", "onNext")

            if (view == null) {
                Log.e("DefaultErrorSubscriber", "Can't perform onNext(); ClubView == null;")

                return
            }

            // Passes the ids this request was built with, so the follow-up local read asks for the
            // same teams.
            fetchTeams(teams, countRequest.getIds())
        }

        override fun onComplete() {
            countRequests.remove(countRequest)
            Log.d("DefaultErrorSubscriber", "onCompleted")
        }

        override fun onError(e: Throwable) {
            super.onError(e)
            // Beyond the base subscriber's default error handling, the view is also told to show
            // its error state.
            this@TeamsPresenter.view?.showError()
            countRequests.remove(countRequest)
        }
    }
}
