/*
 * start loads stored clips, and the local subscriber shows them. If any label's timeout has
 * elapsed, it then requests a remote page. That page is 10 items from offset 0 when 20 or fewer
 * clips are stored, and otherwise a 20-item EventClipPager given the stored count. Each remote
 * result records label times, saves the next offset and the total size in OffsetStorage, then
 * reloads the stored list, which runs the timeout check again. resetAndLoad and
 * resumeFromSavedPage drive further pages from that saved state. At most one local loader and one
 * paged loader are kept, each disposed before it is replaced.
 */
package tv.syvonex.coaching.core.clipping.presenter

import com.syvonex.clipping.model.ClippingStatus
import tv.syvonex.coaching.core.async.ErrorView
import tv.syvonex.coaching.core.async.Presenter
import tv.syvonex.coaching.core.enums.OffsetStorage
import tv.syvonex.coaching.core.enums.TimeoutHelper
import tv.syvonex.coaching.core.entity.ClipModel
import tv.syvonex.coaching.core.data.realm.PersonalClipDao
import tv.syvonex.coaching.core.data.realm.RecordDao
import tv.syvonex.coaching.core.di.AppComponent
import tv.syvonex.coaching.core.error.ErrorHandler
import tv.syvonex.coaching.core.presentation.model.EventLabel
import tv.syvonex.coaching.core.presentation.model.MappedResponseSDK
import tv.syvonex.coaching.core.presentation.model.PersonalClip
import tv.syvonex.coaching.core.provider.Supplier
import tv.syvonex.coaching.core.task.ClipService
import tv.syvonex.coaching.core.task.DefaultErrorSubscriber
import tv.syvonex.coaching.core.task.SchedulerProvider
import tv.syvonex.coaching.core.task.SdkErrorSubscriber
import tv.syvonex.coaching.core.task.UseCase
import tv.syvonex.coaching.core.clips.ClipsPageUseCase
import tv.syvonex.coaching.core.clips.EventClipPager
import tv.syvonex.coaching.core.clips.PersonalClipListLoader
import tv.syvonex.coaching.core.util.AndroidUtils
import tv.syvonex.coaching.core.util.ErrorReporter

/**
 * Presenter for clip list page.
 * Loads clips from local storage first and then
 * loads remote clips page by page
 */
class ClipsPresenter(

    private val requestFactory: ClipService,

    private val schedulersFactory: SchedulerProvider,

    private val paginationHelper: OffsetStorage,

    private val localRepositoryProvider: Supplier<PersonalClipDao>,

    private val remoteRepositoryProvider: Supplier<RecordDao>,

    private val timeoutHelper: TimeoutHelper,

    private var view: ClipsView?,

    private val sourceId: String?,

    private val exceptionProcessor: ErrorHandler,

    private val exceptionLogger: ErrorReporter,

    private val clipModels: List<ClippingStatus>,

    private val labels: List<EventLabel>

) : Presenter {


    /**
     * Loader for the stored clip list, disposed and replaced on each local reload.
     */
    private var remoteLoader: PersonalClipListLoader? = null

    /**
     * The current remote page use case, either ClipsPageUseCase or EventClipPager, kept so that
     * the next page request or destroy can dispose it.
     */
    private var pagedLoader: UseCase? = null

    /**
     * Key for the saved next-page offset, made by joining the labels with commas; labels A and B
     * give "A,B", so each label set keeps its own offset.
     */
    private val labelsKey = labels.joinToString(",")

    init {
        // Fails at construction when no view is supplied.
        AndroidUtils.checkNotNullWithMessage(view, "View can not be null in constructor")
    }


    override fun destroy() {
        remoteLoader?.dispose()
        pagedLoader?.dispose()
        this.view = null
    }

    override fun start() {
        loadRemoteClips()
    }

    /**
     * Resets the pageable clip loading process, loads the first page of clips.
     */
    fun resetAndLoad() {
        // Clears the saved offset and every label's timeout before fetching from offset 0.
        paginationHelper.setOffset(labelsKey,0)
        labels.forEach {
            timeoutHelper.reset(it)
        }
        loadClipsPage(0)
    }


    /**
     * Loads the next page from the saved offset if not all clips have been loaded yet
     */
    fun resumeFromSavedPage() {
        // The total size is kept under one fixed key shared by all label sets and is rewritten by
        // each remote page result.
        val totalSize = paginationHelper.getOffset("tv.syvonex.coaching.core.presentation.event.clipping.GetClipsPresenter")
        val offset = paginationHelper.readOffset(labelsKey)
        // Returns without a request when no total is known yet (0) or all pages are loaded; a
        // total of 35 with offset 40 stops here.
        if (totalSize == 0 || offset >= totalSize){
            return
        }
        loadClipsPage(offset)
    }

    private fun hasTimedOutLabel(): Boolean {
        // True if at least one label has timed out; an empty label list gives false, so no remote
        // load follows.
        return labels.any { timeoutHelper.isTimeout(it) }
    }

    /**
     * Loads clips from local storage
     */
    private fun loadRemoteClips() {
        // Does nothing once destroy has detached the view.
        view?.let {
            remoteLoader?.dispose()
            remoteLoader = PersonalClipListLoader(
                storageProvider = localRepositoryProvider,
                repositoryProvider = remoteRepositoryProvider,
                subscribeScheduler = schedulersFactory.ioScheduler,
                observeScheduler = schedulersFactory.mainScheduler,
                eventId = sourceId,
                eventLabels = labels,
                labels = clipModels.map {it.toString()}
            )
            remoteLoader?.execute(LocalClipsSubscriber(it))
        }
    }

    /**
     * Loads a page of remote clips
     * @param offset of the first element of page
     */
    private fun loadClipsPage(offset: Int) {
        view?.let {
            // Tells the view the clips section is updating before the request starts.
            it.onUpdate(EventLabel.CLIPS)
            pagedLoader?.dispose()
            // Uses the stored REMOTE_CLIPS time as the request timestamp when it is positive; a
            // stored 0 falls back to the current time.
            val timeout = timeoutHelper.getTime(EventLabel.REMOTE_CLIPS)
            val lastTimeout = if (timeout > 0) {
                timeout
            } else {
                System.currentTimeMillis()
            }
            val clipsPageUseCase = ClipsPageUseCase(
                subscribeScheduler = schedulersFactory.ioScheduler,
                observeScheduler = schedulersFactory.mainScheduler,
                cache = localRepositoryProvider,
                offset = offset,
                timestamp = lastTimeout,
                limit = 10,
                labels = labels,
                clipTypes = clipModels,
                service = requestFactory,
                errorReporter = exceptionLogger
            )
            // The use case is handed to its subscriber so that its limit of 10 sets the next saved
            // offset.
            clipsPageUseCase.execute(RemoteCountSubscriber(it,clipsPageUseCase))
            pagedLoader = clipsPageUseCase
        }
    }


    /**
     * Loads a page of remote clips with a page size of 20
     * @param offset start position in the clip list
     */
    private fun loadCountPage(offset: Int) {
        view?.let {
            it.onUpdate(EventLabel.CLIPS)
            pagedLoader?.dispose()
            val pagedClipsUseCase = EventClipPager(
                subscribeScheduler = schedulersFactory.ioScheduler,
                observeOnScheduler = schedulersFactory.mainScheduler,
                provider = localRepositoryProvider,
                totalCount = offset,
                pageSize = 20,
                labels = labels,
                filters = clipModels,
                api = requestFactory,
                errorLogger = exceptionLogger
            )
            pagedClipsUseCase.execute(RemoteClipsSubscriber(it,pagedClipsUseCase))
            pagedLoader = pagedClipsUseCase
        }
    }

    private inner class RemoteCountSubscriber(view: ErrorView,model:ClipsPageUseCase) : RemoteSubscriber<ClipsPageUseCase>(view,model) {

        /**
         * Advances by the use case limit, 10 for pages built in loadClipsPage.
         */
        override fun getPageSize(): Int = model.limit
    }

    private inner class RemoteClipsSubscriber(view: ErrorView, model: EventClipPager)
        : RemoteSubscriber<EventClipPager>(view,model) {

        override fun getPageSize(): Int {
            // Advances by the pager's page size, 20 as built in loadCountPage.
            return model.pageSize
        }

    }

    /**
     * Shared result handler for both remote page use cases; subclasses supply only the step by
     * which the saved offset advances.
     */
    private abstract inner class RemoteSubscriber<T>(view: ErrorView, val model: T)

        : SdkErrorSubscriber<Any>(view, "RemoteStorageSubscriber",exceptionProcessor,exceptionLogger) {

        abstract fun getPageSize(): Int

        override fun onNext(o: Any)  {
            @Suppress("UNCHECKED_CAST")
            onNext(o as MappedResponseSDK<List<ClipModel>>)
        }

        fun onNext(sdk: MappedResponseSDK<List<ClipModel>>) {
            // Records a time for every label through timeoutHelper before the paging state is
            // saved.
            labels.forEach { timeoutHelper.setTime(it) }
            // Next offset is the response's page offset plus the page size; offset 10 with limit
            // 10 saves 20, which resumeFromSavedPage reads later.
            val newOffset = sdk.pagination.offset + getPageSize()
            paginationHelper.setOffset(labelsKey,newOffset)
            // Stores the response's total size under the fixed key that resumeFromSavedPage
            // compares against.
            paginationHelper.writeOffset("tv.syvonex.coaching.core.presentation.event.clipping.GetClipsPresenter",sdk.pagination.totalSize)
            // Reloads the stored list so the view can show what this page cached; that reload runs
            // the timeout check again.
            loadRemoteClips()
            // Ends the updating state that onUpdate set in the page loaders.
            this@ClipsPresenter.view?.onSuccess(EventLabel.CLIPS)
        }

        override fun onError(e: Throwable) {
            super.onError(e)
            // The failure path also reports success, so the view leaves its updating state either
            // way.
            this@ClipsPresenter.view?.onSuccess(EventLabel.CLIPS)
        }
    }

    /**
     * Local storage load subscriber,
     * checks timeout for local storage, makes a call to remote storage if time is out
     */
    private inner class LocalClipsSubscriber(view: ErrorView)
        : DefaultErrorSubscriber<Any>(view, "LocalStorageSubscriber",exceptionProcessor) {

        override fun onNext(o: Any)  {
            @Suppress("UNCHECKED_CAST")
            onNext(o as List<PersonalClip>)
        }

        fun onNext(t: List<PersonalClip>) {
            // Stored clips are shown before any timeout check, so the screen fills even when no
            // remote load follows.
            this@ClipsPresenter.view?.showClips(t)
            if (hasTimedOutLabel()) {
               // More than 20 stored clips, such as 25, go to the 20-item pager with that count;
               // 20 or fewer restart 10-item pages at 0.
               if (t.size > 20){
                   loadCountPage(t.size)
               } else {
                   loadClipsPage(0)
               }
            }
        }

    }

    companion object {

        /**
         * Builds a presenter whose schedulers, offset and timeout storage, and error handling come
         * from the app component.
         */
        fun create(
            factory: AppComponent,
            requestFactory: ClipService,
            localRepositoryProvider: Supplier<PersonalClipDao>,
            remoteRepositoryProvider: Supplier<RecordDao>,
            view: ClipsView,
            sourceId: String?,
            labels: List<EventLabel>,
            clipModels: List<ClippingStatus>
        ): ClipsPresenter {
            return  ClipsPresenter(
                requestFactory = requestFactory,
                schedulersFactory = factory.schedulerProvider,
                paginationHelper = factory.offsetStorage,
                localRepositoryProvider = localRepositoryProvider,
                remoteRepositoryProvider = remoteRepositoryProvider,
                timeoutHelper = factory.timeoutHelper,
                view = view,
                sourceId = sourceId,
                exceptionProcessor = factory.errorHandler,
                exceptionLogger = factory.errorReporter,
                clipModels = clipModels,
                labels = labels
            )
        }

    }
}
