/*
 * Creates, lists and deletes the tags and sections of a target through TaggingApi. Each public
 * call builds its request data and starts a task on the main and io dispatchers with the current
 * api. The task's result goes to the callback, and the task is returned as a Cancelable. api is
 * built at construction and rebuilt on every configuration change. destroy unregisters that
 * listener and clears api; after that, calls go to objectDestroyed instead of starting a task, and
 * isDestroyed reports true.
 */
package app.tagging

import android.content.Context
import app.remote.CreateSectionTask
import app.remote.CreateTagTask
import app.remote.FetchSectionTask
import app.remote.FetchSectionsTask
import app.remote.FetchTagTask
import app.remote.FetchTagsTask
import app.tagging.api.TaggingApi
import api.request.CreateSectionData
import api.request.CreateTagData
import api.request.StreamType
import api.request.SyncType
import api.request.TagNumber
import com.syvonex.core.BasePresenter
import com.syvonex.core.model.Failure
import com.syvonex.core.model.VideoMode
import com.syvonex.core.networking.RetrofitServiceFactory
import com.syvonex.core.networking.ServiceFactory
import com.syvonex.core.usecase.Cancelable
import com.syvonex.core.usecase.ConfigurationListener
import com.syvonex.core.usecase.ConfigurationManager
import com.syvonex.core.usecase.DefaultDispatcherProvider
import com.syvonex.core.usecase.DispatcherProvider
import com.syvonex.core.usecase.Result
import com.syvonex.tagging.model.Section
import com.syvonex.tagging.model.SectionData
import com.syvonex.tagging.model.SectionList
import com.syvonex.tagging.model.Tag
import com.syvonex.tagging.model.TagData
import com.syvonex.tagging.model.TagList

class TaggingService @JvmOverloads constructor(
    context: Context,
    private val provider: ServiceFactory = RetrofitServiceFactory(context),
    private val executor: DispatcherProvider = DefaultDispatcherProvider()
) : BasePresenter("TaggingService") {
    override var messageObjectDestroyed: String =
        context.getString(R.string.error_message_tagging_service_destroyed)

    private var api: TaggingApi? = null

    init {
        // Tags and sections belong to the signed-in user: the requests carry the SDK token pair
        // (addSignature true; with false no Authorization or Signature header was sent).
        api = provider.createService(TaggingApi::class.java, null, false, true)
    }

    /**
     * Rebuilds api with the same arguments as the first init, so a configuration change reaches
     * later requests; tasks already started keep the instance they were given.
     */
    private val configListener = object : ConfigurationListener {
        override fun onConfigurationChanged() {
            api = provider.createService(TaggingApi::class.java, null, false, true)
        }
    }

    /**
     * Must stay below configListener: Kotlin runs property initializers and init blocks in order,
     * and the listener has to exist before it is registered.
     */
    init {
        ConfigurationManager.addListener(configListener)
    }

    fun createSection(data: SectionData, targetId: String, callback: (result: Result<Section, Failure>) -> kotlin.Unit): Cancelable {
        // Stream type is LIVE or VOD from data.live, or null when live is unknown. Sync type is
        // SYNC only when both startTime and endTime are set (for example 5 and 20) and NOT_SYNC
        // when either is null.
        val createSectionData = CreateSectionData(
            data.title, targetId, data.type?.toString(), data.live?.let { live ->
                return@let if (live) StreamType.LIVE else StreamType.VOD
            }?.toString(), data.startUnixTimestamp, data.startTime, data.endUnixTimestamp, data.endTime,
            if (data.startTime != null && data.endTime != null) SyncType.SYNC.toString() else SyncType.NOT_SYNC.toString()
        )
        return if (api != null) {
            CreateSectionTask(
                executor.mainDispatcher, executor.ioDispatcher, api!!, createSectionData
            ).apply { execute(callback) }
        } else {
            objectDestroyed(callback)
        }
    }

    /**
     * A tag whose id is null throws from !! before any task starts.
     */
    fun deleteTag(tag: Tag, callback: (result: Result<Tag, Failure>) -> kotlin.Unit): Cancelable {
        // Only tag.id is used; the server answers with the deleted tag.
        return deleteTag(tag.id!!, callback)
    }

    fun createTag(data: TagData, targetId: String, callback: (result: Result<Tag, Failure>) -> kotlin.Unit): Cancelable {
        // unixTimestamp is divided by 1000.0, the inverse of TagMapper's scaling, so 12000 is sent
        // as 12.0. Sync type is SYNC only when time is set.
        val createTagData = CreateTagData(
            targetId, data.sourceType?.toString(), data.live?.let { live ->
                return@let if (live) StreamType.LIVE else StreamType.VOD
            }?.toString(), data.unixTimestamp?.let { unixTimestamp ->
                return@let unixTimestamp / 1000.0
            }, data.time, data.type.toString(), data.leftTimeOffset, data.rightTimeOffset,
            if (data.time != null) SyncType.SYNC.toString() else SyncType.NOT_SYNC.toString(), data.metadata?.let { metadata ->
                TagNumber().apply {
                    // Requires the metadata to hold an Int under "number"; a missing or non-Int
                    // value makes the cast throw, and no request is sent.
                    number = metadata.getMetadata()["number"] as Int
                }
            }
        )
        return if (api != null) {
            CreateTagTask(executor.mainDispatcher, executor.ioDispatcher, api!!, createTagData).apply { execute(callback) }
        } else {
            objectDestroyed(callback)
        }
    }

    fun fetchSections(
        targetId: String, sourceType: VideoMode, live: Boolean, offset: Int, totalTimeOffset: Int,
        callback: (result: Result<SectionList, Failure>) -> kotlin.Unit
    ): Cancelable {
        return if (api != null) {
            // The task takes totalTimeOffset before offset, the reverse of this method's parameter
            // order, so keep that position when editing.
            FetchSectionsTask(executor.mainDispatcher, executor.ioDispatcher, api!!,
                targetId, sourceType, if (live) StreamType.LIVE else StreamType.VOD, totalTimeOffset, offset
            ).apply { execute(callback) }
        } else {
            objectDestroyed(callback)
        }
    }

    fun deleteSection(id: String, callback: (result: Result<Section, Failure>) -> kotlin.Unit): Cancelable {
        return if (api != null) {
            FetchSectionTask(executor.mainDispatcher,
                executor.ioDispatcher, api!!, id
            ).apply { execute(callback) }
        } else {
            objectDestroyed(callback)
        }
    }

    fun fetchTags(
        targetId: String, sourceType: VideoMode, live: Boolean, offset: Int, totalTimeOffset: Int,
        callback: (result: Result<TagList, Failure>) -> kotlin.Unit
    ): Cancelable {
        return if (api != null) {
            // Same argument order as in fetchSections: totalTimeOffset, then offset.
            FetchTagsTask(executor.mainDispatcher, executor.ioDispatcher, api!!,
                targetId, sourceType, if (live) StreamType.LIVE else StreamType.VOD, totalTimeOffset, offset
            ).apply { execute(callback) }
        } else {
            objectDestroyed(callback)
        }
    }

    fun deleteTag(id: String, callback: (result: Result<Tag, Failure>) -> kotlin.Unit): Cancelable {
        return if (api != null) {
            FetchTagTask(
                executor.mainDispatcher,
                executor.ioDispatcher,
                api!!,
                id
            ).apply { execute(callback) }
        } else {
            objectDestroyed(callback)
        }
    }

    /**
     * Tied to api: this turns true once destroy clears it.
     */
    override val isDestroyed: Boolean
        get() = api == null

    /**
     * Removing the listener first keeps a configuration change from rebuilding api after it has
     * been cleared.
     */
    override fun destroy() {
        ConfigurationManager.removeListener(configListener)

        api = null
    }

    companion object
}
