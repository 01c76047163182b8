/*
 * Runs one sections export and reports the outcome to a view. Factory.create takes the scheduler
 * provider, error handler and error reporter from the app component and fills in default offsets.
 * start builds an ExportSectionsUseCase on the io and main schedulers and subscribes an inner
 * subscriber, which calls onExportComplete or onExportFailed. The presenter keeps at most one
 * running use case. destroy disposes it and drops the view, so later callbacks go nowhere.
 */
package tv.syvonex.coaching.core.events.list

import com.syvonex.clipping.model.ClipSortOrder
import com.syvonex.clipping.model.ShareMethod
import tv.syvonex.coaching.core.di.AppComponent
import tv.syvonex.coaching.core.error.ErrorHandler
import tv.syvonex.coaching.core.async.ErrorView
import tv.syvonex.coaching.core.async.Presenter
import tv.syvonex.coaching.core.task.ClipService
import tv.syvonex.coaching.core.task.SchedulerProvider
import tv.syvonex.coaching.core.task.SdkErrorSubscriber
import tv.syvonex.coaching.core.task.UseCase
import tv.syvonex.coaching.core.download.ExportSectionsUseCase
import tv.syvonex.coaching.core.util.AndroidUtils
import tv.syvonex.coaching.core.util.ErrorReporter

class ExportSectionsPresenter(
    private val clipService: ClipService,
    private val schedulerProvider: SchedulerProvider,
    view: ExportSectionsView,
    private val errorHandler: ErrorHandler,
    private val errorReporter: ErrorReporter,
    private val outputPath: String,
    private val fileName: String,
    private val sportType: String,
    private val shareMethod: ShareMethod,
    private val source: String,
    private val title: String,
    private val startOffset: Int?,
    private val endOffset: Int?
) : Presenter {

    companion object Factory {
        /**
         * Builds a presenter with the app component's shared services. The offsets default to 1000
         * for start and 0 for end when the caller omits them. An explicit null still reaches
         * exportSections, where the !! unwraps throw.
         */
        fun create(
            appComponent: AppComponent,
            clipService: ClipService,
            view: ExportSectionsView,
            outputPath: String,
            fileName: String,
            sportType: String,
            shareMethod: ShareMethod,
            source: String,
            title: String,
            startOffset: Int? = 1000,
            endOffset: Int? = 0
        ) = ExportSectionsPresenter(
            clipService = clipService,
            schedulerProvider = appComponent.getSchedulerProvider(),
            view = view,
            errorHandler = appComponent.getErrorHandler(),
            errorReporter = appComponent.getErrorReporter(),
            outputPath = outputPath,
            fileName = fileName,
            sportType = sportType,
            shareMethod = shareMethod,
            source = source,
            title = title,
            startOffset = startOffset,
            endOffset = endOffset
        )
    }

    /**
     * Nullable copy of the constructor view; destroy clears it, and every later callback checks it
     * before use.
     */
    private var view: ExportSectionsView? = view
    private var useCase: UseCase? = null

    init {
        AndroidUtils.checkNotNullWithMessage(view, "View can not be null in constructor")
    }

    override fun destroy() {
        useCase?.dispose()
        view = null
    }

    override fun start() {
        exportSections()
    }

    private fun exportSections() {
        val view = view ?: return
        // Disposes any earlier export first, so calling start again leaves only one subscription
        // alive.
        useCase?.dispose()

        // startOffset and endOffset must be non-null by now, because the !! unwraps throw
        // otherwise. Clips are passed newest first. The values travel by position, not by the
        // parameter names, down to ExportSectionsRequest: outputPath, fileName and sportType become
        // videoType, streamName and targetId, source the e-mail and title the url.
        val sectionsUseCase = ExportSectionsUseCase(
            schedulerProvider.ioScheduler,
            schedulerProvider.mainScheduler,
            clipService,
            outputPath,
            fileName,
            sportType,
            shareMethod,
            source,
            title,
            startOffset!!,
            endOffset!!,
            ClipSortOrder.CREATED_AT_DESCENDING
        )

        useCase = sectionsUseCase
        useCase!!.execute(ExportSectionsSubscriber(view))
    }

    private inner class ExportSectionsSubscriber(view: ErrorView) :
        SdkErrorSubscriber<Unit?>(
            view,
            "ExportSectionsSubscriber",
            errorHandler,
            errorReporter
        ) {

        /**
         * Reached when the use case emits; only the presenter's current view is notified, so
         * nothing happens after destroy.
         */
        override fun onNext(unit: Unit) {
            this@ExportSectionsPresenter.view?.onExportComplete()
        }

        override fun onError(e: Throwable) {
            // The base subscriber handles the error first, with the handler and reporter passed to
            // it, before the view is told the export failed.
            super.onError(e)
            this@ExportSectionsPresenter.view?.onExportFailed()
        }
    }
}
