/*
 * Connects a drill-selection view to background drill tasks for search, create, remove and lookup.
 * Each public action builds a new task object from the user id, the DAO supplier and the io and
 * main schedulers, then runs it with an inner subscriber. That subscriber forwards the result to
 * the view. Only one task of each kind is held at a time, and starting another disposes the
 * previous one first. Subscribers read the presenter's current view field, so results that arrive
 * after destroy() are dropped.
 */
package tv.syvonex.coaching.ui.controller.presenter

import android.util.Log
import tv.syvonex.coaching.core.async.ErrorView
import tv.syvonex.coaching.core.async.Presenter
import tv.syvonex.coaching.core.data.realm.DrillDao
import tv.syvonex.coaching.core.di.AppComponent
import tv.syvonex.coaching.core.error.ErrorHandler
import tv.syvonex.coaching.core.n.drill.DrillCacheUseCase
import tv.syvonex.coaching.core.n.drill.DrillCreateObservable
import tv.syvonex.coaching.core.n.drill.DrillListFilter
import tv.syvonex.coaching.core.n.drill.DrillLookup
import tv.syvonex.coaching.core.presentation.model.Drill
import tv.syvonex.coaching.core.provider.Supplier
import tv.syvonex.coaching.core.task.DefaultErrorSubscriber
import tv.syvonex.coaching.core.task.SchedulerProvider
import tv.syvonex.coaching.ui.controller.views.DrillSelectViewImpl

class SelectDrillPresenter(private var view: SelectDrillView?,
                           private var sessionProvider: Supplier<DrillDao>,
                           private var exceptionProcessor: ErrorHandler,
                           private var schedulersFactory: SchedulerProvider,
                           private val userId: String) : Presenter {

    /**
     * Convenience constructor that takes the error handler and scheduler provider from
     * AppComponent.
     */
    constructor(view: DrillSelectViewImpl,
                sessionProvider: Supplier<DrillDao>,
                commonFactory: AppComponent,
                userId: String) : this(view, sessionProvider,
            commonFactory.getErrorHandler(),
            commonFactory.getSchedulerProvider(),
            userId)

    init {
        // Registers this presenter with the view during construction. Kotlin runs initialisers in
        // declaration order, so this happens before the task fields below are initialised to null.
        view?.attachPresenter(this)
    }

    private var searchTask: DrillListFilter? = null

    private var getDrillTask : DrillLookup? = null
    private var removeDrillTask : DrillCacheUseCase? = null
    private var createDrillTask : DrillCreateObservable? = null


    override fun start() {
    }

    /**
     * Disposes the search and lookup tasks. The remove and create task references are cleared
     * without being disposed.
     */
    override fun destroy() {

        searchTask?.dispose()
        getDrillTask?.dispose()
        searchTask = null
        getDrillTask = null
        removeDrillTask = null
        createDrillTask = null

        view?.destroy()
        // Nulling the view makes every later subscriber callback and action call a no-op.
        view = null
    }

    /**
     * Both branches behave the same as searchDrills(newQuery, createFlag), because createFlag
     * defaults to false.
     */
    fun onSearchQuery(newQuery: String?, createFlag:Boolean = false) {
        Log.d(TAG, "search query = $newQuery")
        if (createFlag)
            searchDrills(newQuery,createFlag)
        else
            searchDrills(newQuery)

    }
    /**
     * Does nothing when no view is attached. Disposing the previous search means only the latest
     * query's results reach showDrills.
     */
    fun searchDrills(filter: String?, createFlag: Boolean = false) {
        view?.let { theView ->
            // cancel any existing task
            searchTask?.dispose()

            searchTask =
                    DrillListFilter(
                            userId,
                            filter,
                            sessionProvider,
                            schedulersFactory.ioScheduler,
                            schedulersFactory.mainScheduler)


            searchTask?.execute(DrillsListSubscriber(theView, createFlag))
        }
    }

    /**
     * The task result is a String, which CreateDrillSubscriber passes to onDrillCreated.
     */
    fun createDrill(name : String) {
        view?.let { theView ->
            createDrillTask?.dispose()
            createDrillTask = DrillCreateObservable(name,userId,
                sessionProvider,
                schedulersFactory.ioScheduler,
                schedulersFactory.mainScheduler)

            createDrillTask?.execute(CreateDrillSubscriber(theView, name))
        }
    }

    /**
     * A new removal disposes one still in flight, so with quick repeated removals only the last
     * one reports onDrillRemoved.
     */
    fun removeDrill(drill: Drill) {
        view?.let { theView ->
            removeDrillTask?.dispose()
            removeDrillTask =
                    DrillCacheUseCase(drill, sessionProvider, schedulersFactory.ioScheduler,
                            schedulersFactory.mainScheduler)

            removeDrillTask?.execute(RemoveDrillSubscriber(theView))

        }
    }

    /**
     * The lookup result only toggles the view's drill-missing flag and is not otherwise shown.
     */
    fun getDrill(drillName: String) {
        view?.let { theView ->
            getDrillTask?.dispose()
            getDrillTask =
                    DrillLookup(userId, drillName, sessionProvider, schedulersFactory.ioScheduler, schedulersFactory.mainScheduler)
            getDrillTask?.execute(DrillSubscriber(theView))
        }
    }

    /**
     * Carries createFlag from searchDrills through to showDrills, so the view knows which kind of
     * search produced the list.
     */
    private inner class DrillsListSubscriber(view : ErrorView, private val createFlag : Boolean) :
            DefaultErrorSubscriber<List<Drill>>(view, "GetDrillsSubscriber", exceptionProcessor) {

        override fun onNext(result: List<Drill>) {
            this@SelectDrillPresenter.view?.showDrills(result, createFlag)
        }
    }

    private inner class DrillSubscriber(view: ErrorView) :
            DefaultErrorSubscriber<Drill>(view, "GetDrillSubscriber", exceptionProcessor) {

        override fun onNext(result: Drill) {
            // A null lookup result marks the drill missing, and any drill marks it present.
            if (result != null)
                this@SelectDrillPresenter.view?.setDrillMissing(false)
            else {
                this@SelectDrillPresenter.view?.setDrillMissing(true)
            }
        }
    }

    private inner class RemoveDrillSubscriber(view: ErrorView) :
            DefaultErrorSubscriber<Drill>(view, "RemoveDrillSubscriber", exceptionProcessor) {
        override fun onNext(result: Drill) {
            this@SelectDrillPresenter.view?.onDrillRemoved(result)
        }
    }

    private inner class CreateDrillSubscriber(view: ErrorView, name : String) :
            DefaultErrorSubscriber<String>(view, "CreateDrillSubscriber", exceptionProcessor) {
        override fun onNext(result: String) {
            this@SelectDrillPresenter.view?.onDrillCreated(result)
        }
    }

    companion object {
        private const val TAG = "SelectDrillPresenter"

    }
}
