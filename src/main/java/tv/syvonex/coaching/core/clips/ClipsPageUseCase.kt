/*
 * Loads one page of clips from the clip service, maps it to ClipModel objects with pagination
 * data, writes the page to the local clip cache and then emits it once. Constructor values fix
 * which statuses, limit, offset and timestamp the request uses. On the first page, the cache
 * writer also clears earlier cached clips for remote labels. Each subscription repeats the request
 * and the cache write.
 */
package tv.syvonex.coaching.core.clips

import com.syvonex.clipping.model.ClipSortOrder.CREATED_AT_DESCENDING
import com.syvonex.clipping.model.ClippingStatus
import com.syvonex.clipping.model.EventClip
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function3
import tv.syvonex.coaching.core.data.realm.PersonalClipDao
import tv.syvonex.coaching.core.entity.ClipModel
import tv.syvonex.coaching.core.error.FailureException
import tv.syvonex.coaching.core.presentation.model.EventLabel
import tv.syvonex.coaching.core.presentation.model.MappedResponseSDK
import tv.syvonex.coaching.core.presentation.model.PaginationModel
import tv.syvonex.coaching.core.presentation.model.mapper.PersonalClipMapper
import tv.syvonex.coaching.core.provider.Supplier
import tv.syvonex.coaching.core.task.ClipService
import tv.syvonex.coaching.core.task.ServiceUseCase
import tv.syvonex.coaching.core.util.ErrorReporter

/**
 * Each instance describes exactly one page; loading another page needs a new instance with a
 * different offset.
 */
class ClipsPageUseCase @JvmOverloads constructor(
    subscribeScheduler: Scheduler,
    observeScheduler: Scheduler,

    private val cache: Supplier<PersonalClipDao>,
    private val offset: Int,
    private val timestamp: Long?,
    val limit: Int,
    private val labels: List<EventLabel>,
    private val clipTypes: List<ClippingStatus>,
    service: ClipService,
    private val errorReporter: ErrorReporter

) : ServiceUseCase<ClipService>(subscribeScheduler, observeScheduler, service) {

    /**
     * Combines offset, total size and the raw clips into a MappedResponseSDK. The cache writer
     * later reads the offset to tell whether this is the first page.
     */
    private object ClipPageMapper : Function3<Int, Int, List<EventClip>, MappedResponseSDK<List<ClipModel>>> {
        override fun apply(offset: Int, totalSize: Int, clips: List<EventClip>): MappedResponseSDK<List<ClipModel>> {
            val paginationModel = PaginationModel(offset, totalSize)

            return MappedResponseSDK(
                PersonalClipMapper.mapEventClipList(clips),
                paginationModel
            )
        }
    }

    private val toModels = ClipPageMapper

    /**
     * Receives the mapped page and writes it to the cache. It runs inside the service callback
     * before the page is emitted, so subscribers receive the page only after it has been stored.
     */
    private val cacheWriter = Consumer<MappedResponseSDK<List<ClipModel>>> { mappedResponse ->

        val mappedObject = mappedResponse.mappedObject
        val cacheDao = cache.get()
        // The DAO comes fresh from the supplier on each call and is closed in finally, even if a
        // delete or save throws.
        try {
            // On the first page, drop the cached clips of remote labels before saving the new batch
            if (mappedResponse.pagination.offset == 0) {
                // Each remote label loses only clips of the requested statuses.
                val statuses = clipTypes.map(ClippingStatus::toString).toTypedArray()
                // Labels that are not remote keep their cached clips. For example, with two remote
                // labels and statuses [CREATED], two deletes run, one per label value.
                labels.filter(EventLabel::isRemote)
                    .map(EventLabel::value)
                    .forEach { l ->
                        cacheDao.deleteByTypesAndStatuses(
                            l,
                            statuses
                        )
                    }
            }
            // Saving runs for every page, after any first-page deletions, so a first page replaces
            // the old remote entries rather than adding to them.
            cacheDao.saveAll(mappedObject)
        } finally {
            cacheDao.close()
        }
    }

    override fun buildUseCaseObservable(): Observable<MappedResponseSDK<List<ClipModel>>> = Observable.defer {
        Observable.create<MappedResponseSDK<List<ClipModel>>> { emitter ->
            try {
                service.requestClipBatch(
                    clipTypes,
                    limit,
                    offset,
                    CREATED_AT_DESCENDING,
                    "",
                    timestamp,
                    callback = {
                        it.fold({
                            // A null result is treated as an empty page instead of an error.
                            val list = it?.clips ?: arrayListOf()
                            // A missing count falls back to the request offset and is reported as
                            // a fatal error. For example, offset 40 with a null count gives
                            // totalSize 40 while the stream still emits normally.
                            val totalSize = it?.count ?: offset.also {
                                errorReporter.onFatalError(Exception("TotalSize is null"))
                            }
                            toModels.apply(offset, totalSize, list).let {
                                cacheWriter.accept(it)
                                emitter.onNext(it)
                                emitter.onComplete()
                            }
                        }, {
                            // Service failures reach subscribers as FailureException, and nothing
                            // is written to the cache.
                            emitter.onError(FailureException(it))
                        })

                    })
            } catch (e: Exception) {
                // Errors thrown while starting the request end the stream instead of escaping
                // create.
                emitter.onError(e)
            }
        }
    }

}
