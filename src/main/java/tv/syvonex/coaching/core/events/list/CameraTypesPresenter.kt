/*
 * Loads camera types for the given sport names and shows them on the view one sport at a time.
 * start disposes any earlier load, then runs CameraTypesForSportsUseCase on the io scheduler with
 * delivery on the main scheduler. Each emitted pair of sport type and camera list goes to
 * showCameraTypes. Errors go to DefaultErrorSubscriber with the error handler from the app
 * component. After destroy clears the view, start does nothing and pending results are dropped.
 */
package tv.syvonex.coaching.core.events.list

import android.util.Log
import androidx.core.util.Pair
import tv.syvonex.coaching.core.api.EventApi
import tv.syvonex.coaching.core.async.ErrorView
import tv.syvonex.coaching.core.async.Presenter
import tv.syvonex.coaching.core.di.AppComponent
import tv.syvonex.coaching.core.download.CameraTypesForSportsUseCase
import tv.syvonex.coaching.core.presentation.model.CameraType
import tv.syvonex.coaching.core.presentation.model.SportType
import tv.syvonex.coaching.core.task.DefaultErrorSubscriber
import tv.syvonex.coaching.core.util.AndroidUtils

class CameraTypesPresenter(private val eventService: EventApi,
                           private val factory: AppComponent,
                           private val names: List<String>,
                           private var view: CameraTypesView?): Presenter {

    private var subscription: CameraTypesForSportsUseCase? = null

    init {
        AndroidUtils.checkNotNullWithMessage(eventService, "Event service can not be null")
        AndroidUtils.checkNotNullWithMessage(factory, "Factory can not be null in constructor.")
        AndroidUtils.checkNotNullWithMessage(names, "Event service can not be null. Send empty list instead..")
    }

    override fun destroy() {
        subscription?.dispose()
        view = null
    }

    override fun start() {
        subscription?.dispose()
        // A local copy lets the null check hold for the whole block, even if destroy clears the
        // field while the load is being set up.
        val view = this.view
        if(view != null) {
            val schedulersFactory = factory.schedulerProvider
            subscription = CameraTypesForSportsUseCase(
                    names,
                    eventService,
                    schedulersFactory.ioScheduler,
                    schedulersFactory.mainScheduler)
            subscription!!.execute(CameraTypesSubscriber(view))
        }
    }

    private inner class CameraTypesSubscriber(view: ErrorView)
        : DefaultErrorSubscriber<Pair<SportType,List<CameraType>>>(view,
        TAG,
        factory.errorHandler,
        false) {

        override fun onNext(stringCameraTypePair: Pair<SportType,List<CameraType>>) {
            // Uses the current view, so a result that arrives after destroy is ignored.
            this@CameraTypesPresenter.view?.run {
                // An UNDEFINED sport is only logged; its camera types are still shown.
                if (SportType.UNDEFINED == stringCameraTypePair.first) {
                    Log.i("DefaultErrorSubscriber", "Can not parse such sport type:${stringCameraTypePair.first}")
                }
                // Both pair components are asserted non-null, so a pair missing either one throws
                // here.
                showCameraTypes(stringCameraTypePair.first!!, stringCameraTypePair.second!!)
            }
        }
    }

    companion object {
        private const val TAG = "CameraTypesPresenter"
    }
}
