/*
 * Loads a clip count on the io scheduler and delivers it on the main scheduler to both a view and
 * a listener. start disposes any earlier use case, then builds a new ClipsCountUseCase only while
 * a view is attached, and passes it a subscriber tied to that view for error reporting. On success
 * the subscriber shows the count with the labels on the view, then tells the listener. On failure
 * it shows the view's error state. destroy disposes the use case and detaches the view.
 */
package tv.syvonex.coaching.core.clipping.presenter

import tv.syvonex.coaching.core.async.ErrorView
import tv.syvonex.coaching.core.async.Presenter
import tv.syvonex.coaching.core.error.ErrorHandler
import tv.syvonex.coaching.core.presentation.model.EventLabel
import tv.syvonex.coaching.core.task.ClipService
import tv.syvonex.coaching.core.task.DefaultErrorSubscriber
import tv.syvonex.coaching.core.task.SchedulerProvider
import tv.syvonex.coaching.core.task.UseCase
import tv.syvonex.coaching.core.clips.ClipsCountUseCase

class ClipCountPresenter(
    var view:ClipCountView?,
    private val requestFactory: ClipService,
    private val schedulersFactory: SchedulerProvider,
    private val exceptionProcessor: ErrorHandler,
    val labels: List<EventLabel>,
    val listener : ClipCountListener
):Presenter{

    /**
     * Holds the running count use case so that a restart or destroy can dispose it.
     */
    private var subscription:UseCase?=null

    override fun destroy() {
        subscription?.dispose()
        view = null
    }

    override fun start() {
        // Disposing first keeps only one count request alive when start is called again.
        subscription?.dispose()
        view?.let {
            subscription = ClipsCountUseCase(schedulersFactory.ioScheduler, schedulersFactory.mainScheduler,requestFactory)
            subscription?.execute(ClipCountSubscriber(it,exceptionProcessor))
        }
    }

    private inner class ClipCountSubscriber(view: ErrorView, exceptionProcessor: ErrorHandler)
        : DefaultErrorSubscriber<Any>(view, "GetClipCountSubscriber",exceptionProcessor,false){
        override fun onNext(o: Any) {
            // The result is cast to Int, so any other type throws ClassCastException here.
            handleCount((o as Int))
        }

        fun handleCount(count: Int) {
            super.onNext(count)
            // Reads the presenter's current view, not the constructor one, so a view cleared by
            // destroy is skipped while the listener is still told.
            this@ClipCountPresenter.view?.showClipCount(labels,count)
            listener.onClipCount(count)
        }

        override fun onError(e: Throwable) {
            super.onError(e)
            this@ClipCountPresenter.view?.showError()
        }
    }

}
