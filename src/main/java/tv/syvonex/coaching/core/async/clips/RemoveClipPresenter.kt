/*
 * Resolves a location string for one personal clip and reports it to the view through onUrlReady,
 * or reports onDownloadFailed. MY_CLIPS clips run PersonalClipDeleteUseCase, but only while the
 * permission handler reports the permission as granted. Otherwise the view first gets the
 * rationale once, then the permission is requested, and a grant re-enters start. Clips with any
 * other label go through ClipPathLoader. Every use case runs on the io scheduler and delivers on
 * the main scheduler. After destroy, start returns without doing anything.
 */
package tv.syvonex.coaching.core.async.clips

import tv.syvonex.coaching.core.async.ErrorView
import tv.syvonex.coaching.core.async.Presenter
import tv.syvonex.coaching.core.clips.ClipPathLoader
import tv.syvonex.coaching.core.clips.PersonalClipDeleteUseCase
import tv.syvonex.coaching.core.data.realm.PersonalClipDao
import tv.syvonex.coaching.core.error.ErrorHandler
import tv.syvonex.coaching.core.permission.PermissionHandler
import tv.syvonex.coaching.core.presentation.model.EventLabel
import tv.syvonex.coaching.core.presentation.model.PersonalClip
import tv.syvonex.coaching.core.provider.Supplier
import tv.syvonex.coaching.core.task.ClipService
import tv.syvonex.coaching.core.task.DefaultErrorSubscriber
import tv.syvonex.coaching.core.task.SchedulerProvider
import tv.syvonex.coaching.core.task.UseCase

class RemoveClipPresenter(
    private val clip: PersonalClip,
    private val resultHandler: Supplier<PersonalClipDao>,
    private var view: DownloadView?,
    private val schedulersFactory: SchedulerProvider,
    private val exceptionProcessor: ErrorHandler,
    private val connectivity: PermissionHandler,
    private val dataSource: ClipService
): Presenter {

    private var subscription: UseCase? = null
    /**
     * Set after the rationale has been reported once, so the next start without the permission
     * goes straight to requesting it.
     */
    private var alreadyQueued = false

    override fun destroy() {
        subscription?.dispose()
        view = null
    }

    override fun start() {
        if(view == null) { return }
        // Disposes any earlier run, so repeated starts, including the one from onGranted, never
        // leave two use cases delivering to the view.
        subscription?.dispose()

        if (clip.eventLabel == EventLabel.MY_CLIPS) {
            if (connectivity.isGranted()) {
                subscription = PersonalClipDeleteUseCase(schedulersFactory.ioScheduler, schedulersFactory.mainScheduler, clip, resultHandler)
                // The non-null assertion relies on the view check at the top of start.
                subscription!!.execute(RemoveClipSubscriber(this.view!!, TAG, exceptionProcessor))
            } else {
                if(view != null) {
                    // The rationale is shown only once before the permission is requested
                    if (connectivity.shouldShowRationale() && !alreadyQueued) {
                        view?.onResult(clip.clipId)
                        alreadyQueued = true
                        return
                    }
                    // On a grant, start runs again and now takes the granted branch. On a denial,
                    // the view gets a failure for this clip and then onStart.
                    connectivity.requestPermission(object : PermissionHandler.PermissionCallback {
                        override fun onGranted() {
                            start()
                        }

                        override fun onDenied() {
                            view?.onDownloadFailed(clip.clipId)
                            view?.onStart()
                        }

                    })
                }
            }
        } else {
            // Throws if the clip has no id.
            subscription = ClipPathLoader(schedulersFactory.ioScheduler, schedulersFactory.mainScheduler, clip.clipId!!, resultHandler, dataSource)
            subscription!!.execute(RemoveClipSubscriber(this.view!!, TAG, exceptionProcessor))
        }
    }

    inner class RemoveClipSubscriber(view: ErrorView, tag: String, exceptionProcessor: ErrorHandler):
        DefaultErrorSubscriber<String>(view, tag, exceptionProcessor, true) {

        override fun onNext(url: String) {
            super.onNext(url)
            this@RemoveClipPresenter.view?.onUrlReady(url)
        }

        override fun onError(throwable: Throwable) {
            super.onError(throwable)
            this@RemoveClipPresenter.view?.onDownloadFailed(clip.clipId)
        }
    }

    companion object {
        private const val TAG = "RemoveClipPresenter"
    }
}
