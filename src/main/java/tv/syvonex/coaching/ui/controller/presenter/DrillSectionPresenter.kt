/*
 * Drives one drill-recording section of the screen. Button clicks move a shared DrillSectionState
 * through STOPPED, STARTED and IN_PROGRESS, and each move is rendered on the view and reported to
 * Mixpanel. Starting stamps the start time and runs a one-second Handler tick that pushes it to
 * the view. Stopping enters IN_PROGRESS and asks the TaggingService to create a section; its
 * callback returns the state to STOPPED and shows the section or a failure. With no drill name in
 * the state, the last drill is fetched off the main thread, and release must be called so late
 * callbacks and ticks find no view.
 */
package tv.syvonex.coaching.ui.controller.presenter

import android.os.Handler
import android.util.Log
import android.view.View
import app.tagging.TaggingService
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.syvonex.core.model.Failure
import com.syvonex.tagging.model.SectionData
import java.util.concurrent.TimeUnit
import tv.syvonex.coaching.core.analytics.MixpanelHelper
import tv.syvonex.coaching.core.analytics.MixpanelPropertyBuilder
import tv.syvonex.coaching.core.analytics.TimelineType
import tv.syvonex.coaching.core.i.drill.DrillCreateFailure
import tv.syvonex.coaching.core.i.drill.DrillCreateSuccess
import tv.syvonex.coaching.core.i.drill.DrillSelectorClicked
import tv.syvonex.coaching.core.i.drill.DrillStartClicked
import tv.syvonex.coaching.core.i.drill.DrillStopClicked
import tv.syvonex.coaching.core.async.ErrorView
import tv.syvonex.coaching.core.data.realm.DrillDao
import tv.syvonex.coaching.core.di.AppComponent
import tv.syvonex.coaching.core.error.ErrorHandler
import tv.syvonex.coaching.core.presentation.model.Drill
import tv.syvonex.coaching.core.presentation.model.Event
import tv.syvonex.coaching.core.provider.Supplier
import tv.syvonex.coaching.core.task.DefaultErrorSubscriber
import tv.syvonex.coaching.core.task.SchedulerProvider
import tv.syvonex.coaching.core.n.drill.DrillByIdFetcher
import tv.syvonex.coaching.core.util.ErrorReporter
import tv.syvonex.coaching.core.util.SingleClickTracker

/**
 * Only view and taggingService are ever reassigned, both to null by release; sectionState is
 * mutated in place and is the one state object every method reads and writes.
 */
class DrillSectionPresenter(
        private var view: DrillSectionView?,
        private var taggingService: TaggingService?,
        private val sectionState: DrillSectionState,
        private var drillRepository: Supplier<DrillDao>,
        private val event: Event,
        private var exceptionProcessor: ErrorHandler,
        private var schedulersFactory: SchedulerProvider,
        private var exceptionLogger: ErrorReporter,
        private var mixpanel: MixpanelAPI) {

    /**
     * Debounces the drill selector button only; the toggle button relies on its IN_PROGRESS check
     * instead.
     */
    private val clickGuard = SingleClickTracker()

    /**
     * Built without a Looper argument, so it posts to the looper of the thread that constructs the
     * presenter.
     */
    private var handler = Handler()

    /**
     * Kept so a newer fetch or release can dispose the pending one.
     */
    private var lastDrillRequest: DrillByIdFetcher? = null

    // Refreshes the elapsed time every second while a view is attached
    private val tickRunnable: Runnable = object : Runnable {
        override fun run() {
            view?.run {
                // Passes the stored start timestamp in milliseconds, as set by updateStatus, not a
                // computed difference.
                showElapsed(sectionState.time!!)
                // The repost sits inside view?.run, so once release nulls the view the next tick
                // does nothing and the loop ends.
                handler.postDelayed(this@DrillSectionPresenter.tickRunnable, 1000)
            }
        }
    }

    /**
     * Takes the error handler, scheduler provider, error reporter and Mixpanel instance from the
     * AppComponent.
     */
    constructor(view: DrillSectionView?,
                taggingService: TaggingService?,
                sectionState: DrillSectionState,
                drillRepository: Supplier<DrillDao>,
                event: Event,
                commonFactory: AppComponent) :
            this(view, taggingService, sectionState, drillRepository, event,
                    commonFactory.getErrorHandler(),
                    commonFactory.getSchedulerProvider(),
                    commonFactory.getErrorReporter(),
                    commonFactory.getMixpanel())

    init {
        renderState(sectionState)
        // A section restored as STARTED shows its start time again and restarts the tick; any
        // other status just cancels pending ticks.
        handleStatusChange(sectionState.progressState, { view?.showElapsed(sectionState.time!!) })
        view?.setButtonListeners(createToggleListener(), createEventClickListener())
        // The action stays disabled until a non-empty drill name is known.
        view?.setActionEnabled(sectionState.drillName?.isNotEmpty() == true)
        val drillName = sectionState.drillName
        if (drillName != null) {
            setDrillName(drillName)
        } else if (view != null) {
            // Fetched only when no name was restored and a view exists; the sport type's name is
            // passed as the fetch key.
            loadLastDrill(sectionState.sportType.name)
        }
    }

    private inner class LastDrillSubscriber(view: ErrorView) :
            DefaultErrorSubscriber<Drill>(view, "GetLastDrillSubscriber", exceptionProcessor) {

        /**
         * A null drill or drill name leaves the state untouched; errors are handled by
         * DefaultErrorSubscriber with the view as its ErrorView.
         */
        override fun onNext(drill: Drill) {
            drill?.name?.let {
                setDrillName(it)
            }
        }
    }

    private fun createEventClickListener(): View.OnClickListener {

        return View.OnClickListener {

            if (clickGuard.isClickAllowed()) {

                with(event) {
                    DrillSelectorClicked(isCoaching, sportType, name,
                            MixpanelHelper.getContentIdOrBackendId(exceptionLogger, event).orEmpty(),
                            sectionState.drillName.orEmpty())
                            .sendToMixpanel(mixpanel, MixpanelPropertyBuilder(exceptionLogger))

                    // Runs after the analytics event, which logs an unset drill name as an empty
                    // string.
                    view?.setSportAndEvent(sectionState.sportType, event)
                }
            }
        }
    }

    private fun createToggleListener(): View.OnClickListener {

        return View.OnClickListener {
            // Clicks while IN_PROGRESS are ignored, so a second stop cannot fire while
            // createSection is pending.
            if (!sectionState.isInProgress()) {
                updateStatus(sectionState)
                renderState(sectionState)

                // The status is already the new one here: STOPPED to STARTED logs the start and
                // shows the time, STARTED to IN_PROGRESS logs the stop and creates the section.
                handleStatusChange(sectionState.progressState, onStarted = {

                    with(event) {
                        DrillStartClicked(isCoaching, sportType, name,
                                MixpanelHelper.getContentIdOrBackendId(exceptionLogger, event).orEmpty(),
                                sectionState.drillName.orEmpty(),
                                TimelineType.REALTIME,
                                sectionState.time).sendToMixpanel(mixpanel, MixpanelPropertyBuilder(exceptionLogger))
                    }
                    view?.showElapsed(sectionState.time!!)

                }, onInProgress = {

                    with(event) {
                        DrillStopClicked(isCoaching, sportType, name,
                                MixpanelHelper.getContentIdOrBackendId(exceptionLogger, event).orEmpty(),
                                sectionState.drillName.orEmpty(), TimelineType.REALTIME,
                                System.currentTimeMillis()).sendToMixpanel(mixpanel, MixpanelPropertyBuilder(exceptionLogger))
                    }
                    createDrill(taggingService, sectionState)
                })
            }
        }
    }

    fun copyState() = sectionState.copy()

    private fun loadLastDrill(drillId: String) {
        if (view != null) {
            // Disposes any earlier fetch so only the latest one can set a name.
            lastDrillRequest?.dispose()
            lastDrillRequest = DrillByIdFetcher(drillId, drillRepository,
                    schedulersFactory.ioScheduler, schedulersFactory.mainScheduler).also {
                it.execute(LastDrillSubscriber(view!!))
            }
        }
    }

    private fun handleStatusChange(status: DrillStatus, onStarted: (() -> Unit)? = null,
                                   onInProgress: (() -> Unit)? = null,
                                   onStopped: (() -> Unit)? = null) {
        // Only one callback runs, the one matching the single status value.
        when {
            status.isStarted -> onStarted?.invoke()
            status.isInProgress -> onInProgress?.invoke()
            status.isStopped -> onStopped?.invoke()
        }
        //handle the timer
        if (status.isStarted) {
            // The first tick comes 1000 ms after entering STARTED, then repeats every second.
            handler.postDelayed(tickRunnable, 1000)
        } else {
            handler.removeCallbacks(tickRunnable)
        }
    }

    /**
     * Advances one step in the cycle STOPPED, STARTED, IN_PROGRESS, STOPPED; the when takes the
     * first match, so each call moves exactly one step.
     */
    private fun updateStatus(state: DrillSectionState) {
        when {
            state.isStopped() -> state.progressState = DrillStatus.STARTED
            state.isStarted() -> state.progressState = DrillStatus.IN_PROGRESS
            state.isInProgress() -> state.progressState = DrillStatus.STOPPED
        }
        if (state.isStarted()) {
            // Only entering STARTED stamps the time; later steps keep it so createDrill can read
            // the start.
            state.time = System.currentTimeMillis()
        }
    }

    fun setDrillName(name: String) {
        sectionState.drillName = name
        // An empty name is still stored but is neither shown nor used to change the action button.
        if (sectionState.drillName?.isNotEmpty() == true) {
            view?.showDrillName(sectionState.drillName!!)
            view?.setActionEnabled(true)
        }
    }

    /**
     * After this, ticks and createSection callbacks skip every view update, and a later
     * createDrill logs and returns.
     */
    fun release() {
        lastDrillRequest?.dispose()
        lastDrillRequest = null
        view = null
        taggingService = null
    }

    private fun createDrill(tagging: TaggingService?, state: DrillSectionState) {

        if (tagging == null) {
            Log.e("DrillSectionPresenter", "Can\'t create drill. TaggingService == null. Controller probably destroyed")
            return
        }

        // Times are truncated to whole seconds: a start of 90_500 ms and an end of 125_900 ms
        // become 90 and 125, so a failure event below reports a length of 35.
        val data = SectionData(state.drillName!!,
                TimeUnit.MILLISECONDS.toSeconds(state.time!!),
                TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()))

        val request = tagging.createSection(data, state.eventId) { r ->
            if (state.isInProgress()) {
                updateStatus(sectionState)
                renderState(sectionState)
                view?.setActionEnabled(sectionState.drillName?.isNotEmpty() == true)
            }
            // A success holding a null section counts as a failure and is logged with the drill
            // name and length in seconds.
            r.fold({ success ->
                success?.also { section ->
                    with(event) {
                        DrillCreateSuccess(isCoaching, sportType, name,
                                MixpanelHelper.getContentIdOrBackendId(exceptionLogger, event).orEmpty(),
                                section, TimelineType.REALTIME)
                                .sendToMixpanel(mixpanel, MixpanelPropertyBuilder(exceptionLogger))
                    }
                    view?.onSectionLoaded(section)
                } ?: run {
                    // Reached when there is no section
                    with(event) {
                        DrillCreateFailure(isCoaching, sportType, name,
                                MixpanelHelper.getContentIdOrBackendId(exceptionLogger, event).orEmpty(),
                                state.drillName.orEmpty(), TimelineType.REALTIME,
                                (data.endUnixTimestamp!! - data.startUnixTimestamp!!).toInt())
                                .sendToMixpanel(mixpanel, MixpanelPropertyBuilder(exceptionLogger))
                    }
                    view?.onFailure(Failure.UnknownFailure(IllegalStateException("Missing success result")))
                }
            }, { error ->
                view?.onFailure(error ?: Failure.UnknownFailure(IllegalStateException("Missing failure result")))
            })
        }

        // A null return from createSection is only logged here.
        if (request == null) {
            Log.e("DrillSectionPresenter", "Can\'t create drill. TaggingService == null. Controller probably destroyed")
        }
    }

    private fun renderState(state: DrillSectionState) {
        view?.showStatus(state.progressState)
    }

    companion object
}
