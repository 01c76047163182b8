/*
 * Gives callers callback-based clip operations backed by a ClipApi built from a ServiceFactory.
 * Each public method turns its arguments into a request object and gives it the main and IO
 * dispatchers from the DispatcherProvider plus the current ClipApi. It then starts the request
 * with the caller's callback and returns it as a Cancelable. The nullable clipService field is the
 * shared state: it is set in init, rebuilt whenever ConfigurationManager reports a change, and
 * cleared by destroy. After destroy, every method answers through objectDestroyed instead of
 * starting a request, so destroy should be called once the service is no longer needed.
 */
package app.clipping

import android.content.Context
import app.clipping.api.ClipApi
import app.clipping.api.model.ClipCreateRequest
import app.clipping.api.model.ClipRenameRequest
import app.clipping.request.CreateClipRequest
import app.clipping.request.CreateEditedClipRequest
import app.clipping.request.CreateNamedClipRequest
import app.clipping.request.DeleteClipRequest
import app.clipping.request.GetClipRequest
import app.clipping.request.GetClipsByEventRequest
import app.clipping.request.ListClipsRequest
import com.syvonex.clipping.api.data.SourceData
import com.syvonex.clipping.api.data.TimeRange
import com.syvonex.clipping.model.ClipResponse
import com.syvonex.clipping.model.ClipSectionSink
import com.syvonex.clipping.model.ClipSortOrder
import com.syvonex.clipping.model.ClippingStatus
import com.syvonex.clipping.model.EventClip
import com.syvonex.clipping.model.ShareMethod
import com.syvonex.core.BasePresenter
import com.syvonex.core.model.Failure
import com.syvonex.core.networking.RetrofitServiceFactory
import com.syvonex.core.networking.ServiceFactory
import com.syvonex.core.usecase.Cancelable
import com.syvonex.core.usecase.ConfigurationListener
import com.syvonex.core.usecase.ConfigurationManager
import com.syvonex.core.usecase.DefaultDispatcherProvider
import com.syvonex.core.usecase.DispatcherProvider
import com.syvonex.core.usecase.Result

class ClippingService @JvmOverloads constructor(
    context: Context,
    private val networkClient: ServiceFactory = RetrofitServiceFactory(context),
    private val dispatchers: DispatcherProvider = DefaultDispatcherProvider(),
) : BasePresenter("ClippingService") {

    /**
     * Resolved from the context's resources once, when the service is constructed.
     */
    override var messageObjectDestroyed: String =
        context.getString(ClippingResources.error_message_clipping_service_destroyed)

    /**
     * A null value means destroyed, because isDestroyed reads this field, so it also serves as the
     * lifecycle flag.
     */
    private var clipService: ClipApi? = null

    private val configurationListener = object : ConfigurationListener {
        override fun onConfigurationChanged() {
            // Replaces the ClipApi so later calls use one built for the current configuration;
            // requests already started keep the instance they were given.
            clipService = networkClient.createService(ClipApi::class.java)
        }
    }

    init {
        clipService = networkClient.createService(ClipApi::class.java)
        // ConfigurationManager is a shared object, so it holds this listener, and through it this
        // service, until destroy removes it.
        ConfigurationManager.addListener(configurationListener)
    }

    override fun destroy() {
        // The listener is removed before the field is cleared; in the other order, a configuration
        // change in between would build a new ClipApi and make the service count as not destroyed
        // again.
        ConfigurationManager.removeListener(configurationListener)
        clipService = null
    }

    override val isDestroyed: Boolean
        get() = clipService == null

    /**
     * Fetches a single clip previously associated with the event.
     *
     * @param eventId the event ID for which to get the clip
     * @param use the callback that must be executed on main thread.
     */
    fun getClipBySlug(
        eventId: String,
        use: (Result<EventClip, Failure>) -> Unit
    ): Cancelable {
        // Copying the mutable field into a local lets the null check smart-cast, and the request
        // gets the same instance that was checked even if destroy runs meanwhile.
        val clipService = this.clipService
        return if (clipService != null) {
            // GetClipsByEventRequest passes the event ID to ClipApi.getClip, the same call that
            // getClipById makes with a clip ID, and maps the reply with
            // EventClipMapper.toEventClip.
            GetClipsByEventRequest(
                mainDispatcher = dispatchers.mainDispatcher,
                ioDispatcher = dispatchers.ioDispatcher,
                clipService = clipService,
                eventId = eventId
            ).also { it.execute(use) }
        } else {
            // When destroyed, no request is built; the returned Cancelable comes from
            // BasePresenter's objectDestroyed, which receives the same callback.
            objectDestroyed(use)
        }
    }

    /**
     * Creates clip for event.
     *
     * @param clipTitle the clip title
     * @param timeRange time range of video that clip is based on
     * @param source the source the clip is cut from
     * @param use the callback that must be executed on main thread.
     */
    fun createClip(
        clipTitle: String,
        timeRange: TimeRange,
        source: SourceData,
        use: (Result<EventClip, Failure>) -> Unit
    ): Cancelable {
        // Built before the destroyed check. The arguments are positional: title, source target ID,
        // start time, end time, video mode as text, then target URL.
        val clipCreateRequest = ClipCreateRequest(
            clipTitle,
            source.targetId,
            timeRange.startTime,
            timeRange.endTime,
            source.videoMode.toString(),
            source.targetUrl
        )
        val clipService = this.clipService
        return if (clipService != null) {
            CreateClipRequest(
                mainDispatcher = dispatchers.mainDispatcher,
                ioDispatcher = dispatchers.ioDispatcher,
                clipService = clipService,
                request = clipCreateRequest
            ).also { it.execute(use) }
        } else {
            objectDestroyed(use)
        }
    }

    /**
     * Creates clip for event.
     *
     * @param id the ID of the source clip
     * @param title the clip title
     * @param use the callback that must be executed on main thread.
     */
    fun createNamedClip(
        id: String,
        title: String,
        use: (Result<EventClip, Failure>) -> Unit
    ): Cancelable {
        val clipRenameRequest = ClipRenameRequest(title)

        val clipService = this.clipService
        return if (clipService != null) {
            // The title travels as a rename body for the clip with the given ID, through
            // ClipApi.renameClip.
            CreateNamedClipRequest(
                mainDispatcher = dispatchers.mainDispatcher,
                ioDispatcher = dispatchers.ioDispatcher,
                clipService = clipService,
                sourceId = id,
                body = clipRenameRequest
            ).also { it.execute(use) }
        } else {
            objectDestroyed(use)
        }
    }


    /**
     * Gets the list of clips for specified statuses.
     *
     * @param use the callback that must be executed on main thread.
     */
    fun listClips(
        statuses: List<ClippingStatus>,
        limit: Int,
        offset: Int,
        sortOrder: ClipSortOrder?,
        keyword: String?,
        channelId: Long?,
        use: (Result<ClipResponse, Failure>) -> Unit
    ): Cancelable {
        val clipService = this.clipService
        return if (clipService != null) {
            // Statuses are sent by label, so an empty list gives an empty label list.
            val statusList = statuses.map { it.label }
            // channelId goes in as the timestamp parameter. limit and offset always enter the
            // query; sort and search enter only when non-empty, and timestamp only when non-null.
            // For example, limit 20, offset 40, a null sortOrder and a null keyword give a query
            // holding just limit=20 and offset=40. A reply without data maps to an empty
            // ClipResponse.
            ListClipsRequest(
                mainDispatcher = dispatchers.mainDispatcher,
                ioDispatcher = dispatchers.ioDispatcher,
                clipService = clipService,
                offset = offset,
                limit = limit,
                sort = sortOrder?.value,
                search = keyword,
                statuses = statusList,
                timestamp = channelId
            ).also { it.execute(use) }
        } else {
            objectDestroyed(use)
        }
    }

    fun getClipById(
        id: String,
        use: (Result<EventClip, Failure>) -> Unit
    ): Cancelable {
        val clipService = this.clipService
        return if (clipService != null) {
            GetClipRequest(
                mainDispatcher = dispatchers.mainDispatcher,
                ioDispatcher = dispatchers.ioDispatcher,
                clipService = clipService,
                clipId = id
            ).also { it.execute(use) }
        } else {
            objectDestroyed(use)
        }
    }

    /**
     * Deletes the clip with the given ID; the callback receives the deleted clip.
     */
    fun deleteClip(
        id: String,
        use: (Result<EventClip, Failure>) -> Unit
    ): Cancelable {
        val clipService = this.clipService
        return if (clipService != null) {
            DeleteClipRequest(
                mainDispatcher = dispatchers.mainDispatcher,
                ioDispatcher = dispatchers.ioDispatcher,
                clipService = clipService,
                clipId = id
            ).also { it.execute(use) }
        } else {
            objectDestroyed(use)
        }
    }

    /**
     * Unlike the other methods, this one delivers a ClipSectionSink. A null name or targetId is
     * forwarded unchanged, as are the time strings and the quality score indexes.
     */
    fun createEditedClip(
        id: String,
        name: String?,
        targetId: String?,
        shareMethod: ShareMethod,
        startTime: String,
        endTime: String,
        startQualityScoreIndex: Int,
        endQualityScoreIndex: Int,
        sortOrder: ClipSortOrder?,
        use: (Result<ClipSectionSink, Failure>) -> Unit
    ): Cancelable {
        val clipService = this.clipService
        return if (clipService != null) {
            // shareMethod is sent as its value. A null sortOrder is passed on as a null sort,
            // as in listClips.
            CreateEditedClipRequest(
                mainDispatcher = dispatchers.mainDispatcher,
                ioDispatcher = dispatchers.ioDispatcher,
                clipService = clipService,
                id = id,
                clipName = name,
                targetId = targetId,
                shareMethod = shareMethod.value,
                startTime = startTime,
                endTime = endTime,
                startQualityScoreIndex = startQualityScoreIndex,
                endQualityScoreIndex = endQualityScoreIndex,
                sort = sortOrder?.value

            ).also { it.execute(use) }
        } else {
            objectDestroyed(use)
        }
    }
}
