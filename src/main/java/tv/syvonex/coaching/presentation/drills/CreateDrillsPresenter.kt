/*
 * Seeds the default drills. It builds the default drill list from localized strings and runs a
 * DrillListSync, tagged "default_drills" version 1, on the io scheduler with results on the main
 * scheduler. A subscriber built on DefaultErrorSubscriber reports failures to the view and clears
 * the in-progress flag on completion or error. Because that flag lives in the companion object, at
 * most one seeding runs at a time across all presenter instances.
 */
package tv.syvonex.coaching.presentation.drills

import android.util.Log

import tv.syvonex.coaching.core.StringResolver
import tv.syvonex.coaching.core.async.ErrorView
import tv.syvonex.coaching.core.async.Presenter
import tv.syvonex.coaching.core.data.entity.DrillModel
import tv.syvonex.coaching.core.entity.VersionedNameEntity
import tv.syvonex.coaching.core.data.realm.DrillDao
import tv.syvonex.coaching.core.di.AppComponent
import tv.syvonex.coaching.core.error.ErrorHandler
import tv.syvonex.coaching.core.provider.Supplier
import tv.syvonex.coaching.core.task.DefaultErrorSubscriber
import tv.syvonex.coaching.core.task.SchedulerProvider
import tv.syvonex.coaching.core.n.drill.DrillListSync
import tv.syvonex.coaching.ui.helpers.DefaultDrills

class CreateDrillsPresenter @JvmOverloads constructor(
    view: ErrorView?,
    private val viewStateProvider: Supplier<DrillDao>,
    private val exceptionProcessor: ErrorHandler,
    private val schedulers: SchedulerProvider,
    private val messageProvider: StringResolver
) : Presenter {

    private var drillsCreator: DrillListSync? = null

    /**
     * Cleared by destroy, after which createDefaultDrills returns without doing anything.
     */
    private var view: ErrorView? = null

    constructor(
        view: ErrorView?, viewStateProvider: Supplier<DrillDao>,
        appComponent: AppComponent
    ) : this(
        view, viewStateProvider, appComponent.errorHandler,
        appComponent.schedulerProvider, appComponent.stringResolver
    )

    init {
        this.view = view
    }

    fun createDefaultDrills() {
        val view = view ?: return
        // The flag is shared by all instances, so a second presenter calling this while a sync is
        // running only logs.
        if (!drillsInProgress) {
            drillsInProgress = true
            val drills = DefaultDrills.getDefaultDrills(messageProvider)
            val entityName = VersionedNameEntity("default_drills", 1)
            drillsCreator = DrillListSync(
                drills,
                entityName,
                viewStateProvider,
                schedulers.ioScheduler,
                schedulers.mainScheduler
            )
            // The subscriber gets the view captured at call time, not the field, so a later
            // destroy does not change which view it reports to.
            drillsCreator!!.execute(DefaultDrillsSubscriber(view))
        } else {
            Log.d(TAG, "Presenter still in progress, shouldn't create default drills")
        }
    }

    override fun destroy() {
        view = null
    }

    /**
     * Does nothing; work starts only through createDefaultDrills.
     */
    override fun start() {

    }

    private inner class DefaultDrillsSubscriber constructor(view: ErrorView) :
        DefaultErrorSubscriber<List<DrillModel>>(view, TAG, exceptionProcessor) {

        override fun onComplete() {
            super.onComplete()
            // The flag is reset in both terminal callbacks so that a later call can seed again.
            drillsInProgress = false
            Log.d("DefaultErrorSubscriber", "OnSuccess: default drills created")
        }

        override fun onError(e: Throwable) {
            super.onError(e)
            drillsInProgress = false
            Log.e("DefaultErrorSubscriber", "onError: " + e.message)
        }
    }

    companion object {

        private const val TAG = "CreateDrillsPresenter"

        /**
         * A companion-level flag shared by every presenter instance. It is set in
         * createDefaultDrills and reset only by the subscriber's onComplete or onError.
         */
        private var drillsInProgress = false
    }
}
