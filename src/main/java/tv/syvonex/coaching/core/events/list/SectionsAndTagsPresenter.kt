/*
 * Loads section tags in two steps and shows them on a view. loadTags runs MergedSectionTagsUseCase
 * with the query, the includeTags flag and the video mode. Its subscriber hands each emitted list
 * to sortTags, which runs SortedSectionTagsUseCase, and that subscriber passes the result to
 * showSectionTags. Each use case is kept in its own field so reloadTags and destroy can dispose
 * both. destroy also drops the view, so every later step returns early or does nothing.
 */
package tv.syvonex.coaching.core.events.list

import app.tagging.TaggingService
import com.syvonex.core.model.VideoMode
import tv.syvonex.coaching.core.di.AppComponent
import tv.syvonex.coaching.core.error.ErrorHandler
import tv.syvonex.coaching.core.async.ErrorView
import tv.syvonex.coaching.core.async.Presenter
import tv.syvonex.coaching.core.presentation.model.SectionTagItem
import tv.syvonex.coaching.core.task.SchedulerProvider
import tv.syvonex.coaching.core.task.SdkErrorSubscriber
import tv.syvonex.coaching.core.download.MergedSectionTagsUseCase
import tv.syvonex.coaching.core.download.SortedSectionTagsUseCase
import tv.syvonex.coaching.core.util.AndroidUtils
import tv.syvonex.coaching.core.util.ErrorReporter

class SectionsAndTagsPresenter(
    view: SectionsAndTagsView,
    private val taggingService: TaggingService,
    private val query: String,
    private val options: VideoMode,
    private val includeTags: Boolean,
    private val schedulerProvider: SchedulerProvider,
    private val errorHandler: ErrorHandler,
    private val errorReporter: ErrorReporter
) : Presenter {

    /**
     * Secondary constructor that takes the scheduler provider, error handler and error reporter
     * from the app component.
     */
    constructor(
        view: SectionsAndTagsView,
        appComponent: AppComponent,
        taggingService: TaggingService,
        query: String,
        options: VideoMode,
        includeTags: Boolean
    ) : this(
        view,
        taggingService,
        query,
        options,
        includeTags,
        appComponent.getSchedulerProvider(),
        appComponent.getErrorHandler(),
        appComponent.getErrorReporter()
    )

    private var view: SectionsAndTagsView? = view
    private var mergedTagsUseCase: MergedSectionTagsUseCase? = null
    private var sortedTagsUseCase: SortedSectionTagsUseCase? = null

    init {
        AndroidUtils.checkNotNullWithMessage(view, "View can not be null in constructor")
    }

    override fun destroy() {
        mergedTagsUseCase?.dispose()
        sortedTagsUseCase?.dispose()
        view = null
    }

    override fun start() {
        loadTags()
    }

    /**
     * Returns without doing any work once destroy has cleared the view; the new use case replaces
     * the stored reference after execute starts.
     */
    fun sortTags(tags: List<SectionTagItem>) {
        val view = view ?: return
        val sortedUseCase = SortedSectionTagsUseCase(
            schedulerProvider.ioScheduler,
            schedulerProvider.mainScheduler,
            tags
        )
        sortedUseCase.execute(ForwardSectionsSubscriber(view))
        sortedTagsUseCase = sortedUseCase
    }

    fun loadTags() {
        val view = view ?: return
        // The literal values 0 and 100 are passed unchanged to MergedSectionTagsUseCase along with
        // the tagging service.
        val tagsListUseCase = MergedSectionTagsUseCase(
            schedulerProvider.ioScheduler,
            schedulerProvider.mainScheduler,
            query,
            includeTags,
            options,
            0,
            100,
            taggingService
        )
        tagsListUseCase.execute(SectionsAndTagsSubscriber(view))
        mergedTagsUseCase = tagsListUseCase
    }

    fun reloadTags() {
        // Both earlier use cases are disposed before the new load starts, including any sort that
        // the previous load triggered.
        mergedTagsUseCase?.dispose()
        sortedTagsUseCase?.dispose()
        loadTags()
    }

    interface SectionsAndTagsView : ErrorView {

        fun showSectionTags(tags: List<SectionTagItem>)
    }

    private inner class SectionsAndTagsSubscriber(view: ErrorView) :
        SdkErrorSubscriber<List<SectionTagItem>>(
            view,
            "GetSectionsAndTagsSubscriber",
            errorHandler,
            errorReporter
        ) {

        /**
         * Chains into the sort step instead of showing the merged list directly; if the view is
         * gone, sortTags returns and nothing is shown.
         */
        override fun onNext(tags: List<SectionTagItem>) {
            sortTags(tags)
        }
    }

    private inner class ForwardSectionsSubscriber(view: ErrorView) :
        SdkErrorSubscriber<List<SectionTagItem>>(
            view,
            "GetSectionsAndTagsSubscriber",
            errorHandler,
            errorReporter
        ) {

        /**
         * Final step of the chain; it reads the presenter's current view, so a result that arrives
         * after destroy is dropped.
         */
        override fun onNext(tags: List<SectionTagItem>) {
            this@SectionsAndTagsPresenter.view?.showSectionTags(tags)
        }
    }

    companion object Factory
}
