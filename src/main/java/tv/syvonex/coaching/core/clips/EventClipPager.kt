/*
 * Downloads a known number of event clips in fixed-size pages, merges them in offset order,
 * replaces the matching stored clips and emits one mapped result. On subscription, every page
 * offset is pushed into a PublishSubject. The subject's subscriber calls ClipService once per
 * offset. Each successful reply stores its page in a map keyed by offset and increments a counter.
 * When the counter reaches the number of pages, the pages are concatenated, turned into a
 * MappedResponseSDK by toModels, written by resultConsumer and emitted, and then the stream
 * completes. Any failed page ends the stream with an error instead.
 */
package tv.syvonex.coaching.core.clips

import com.syvonex.clipping.model.ClipSortOrder
import com.syvonex.clipping.model.ClippingStatus
import com.syvonex.clipping.model.EventClip
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function3
import io.reactivex.subjects.PublishSubject
import tv.syvonex.coaching.core.entity.ClipModel
import tv.syvonex.coaching.core.data.realm.PersonalClipDao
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
 * totalCount sets how many offsets are requested, and pageSize is the step between them.
 */
class EventClipPager(
        subscribeScheduler: Scheduler,
        observeOnScheduler: Scheduler,
        private val provider: Supplier<PersonalClipDao>,
        private val totalCount: Int,
        val pageSize: Int,
        private val labels: List<EventLabel>,
        private val filters: List<ClippingStatus>,
        private val api: ClipService,
        private val errorLogger: ErrorReporter
): ServiceUseCase<ClipService>(subscribeScheduler, observeOnScheduler, api) {

    override fun buildUseCaseObservable(): Observable<MappedResponseSDK<List<ClipModel>>>
            = Observable
            .defer {
                // Building inside defer and create gives every subscription fresh counters, a
                // fresh map and a fresh subject, so two subscribers start two full sets of
                // requests.
                Observable
                        .create<MappedResponseSDK<List<ClipModel>>> { emitter ->
                            val subject = PublishSubject.create<Int>()
                            // A sorted map keeps pages in offset order no matter which reply
                            // arrives first.
                            val results = sortedMapOf<Int, Observable<List<EventClip>>>()
                            // These locals are captured and changed by the callbacks, so they live
                            // only as long as one subscription.
                            var responseReceivedCount: Int = 0
                            var remainingCount: Int = totalCount
                            // This is a ceiling division. For example, totalCount 45 with pageSize
                            // 20 gives 45 / 20 + 1 = 3, and 40 with 20 gives exactly 2. A
                            // totalCount of 0 gives 0, so no request is made and nothing is
                            // emitted.
                            val responsesNeeded: Int = if (totalCount % pageSize == 0) {
                                totalCount / pageSize
                            } else {
                                totalCount / pageSize + 1
                            }

                            // Holds the page from the latest response. Each success callback
                            // reassigns it before storing it in results under its offset.
                            var lastObservable: Observable<List<EventClip>>? = null
                            // The subscription must be in place before the loop below emits,
                            // because a PublishSubject does not replay offsets to later
                            // subscribers.
                            subject
                                    .subscribe({ offset ->
                                        try {
                                            // One request is made per offset, asking for clips
                                            // with the filtered statuses, newest first. The since
                                            // value is taken separately for each request.
                                            api.requestClipBatch(
                                                    statuses = filters,
                                                    page = pageSize,
                                                    pageSize = offset,
                                                    sortOrder = ClipSortOrder.CREATED_AT_DESCENDING,
                                                    filter = "",
                                                    since = System.currentTimeMillis(),
                                                    callback = { result ->
                                                        result.fold(
                                                                onSuccess = { clipResponse ->
                                                                    ++responseReceivedCount
                                                                    val clips = clipResponse?.clips

                                                                    lastObservable = Observable.just(
                                                                            clips ?: ArrayList()
                                                                    )
                                                                    results[offset] = lastObservable!!

                                                                    if (responseReceivedCount == responsesNeeded) {
                                                                        // Runs only once every page has answered. results is
                                                                        // keyed by offset, so concat yields the pages in
                                                                        // offset order.
                                                                        Observable
                                                                                .concat(results.values)
                                                                                .collect<ArrayList<EventClip>>({ ArrayList() }, { c, v -> c.addAll(v) })
                                                                                .subscribe(object : Consumer<ArrayList<EventClip>> {
                                                                                    // The assembled list holds every page's clips back
                                                                                    // to back, in ascending offset order.
                                                                                    override fun accept(assembledList: ArrayList<EventClip>) {
                                                                                        // The offset is the last page's. The count comes
                                                                                        // from whichever response completed the set.
                                                                                        // If count is null, that offset is used as the total
                                                                                        // and a fatal error is reported.
                                                                                        val sdk = toModels.apply(
                                                                                                results.lastKey(),
                                                                                                clipResponse?.count
                                                                                                        ?: offset.also {
                                                                                                            // The fatal error is reported only when the
                                                                                                            // completing reply has no count.
                                                                                                            errorLogger
                                                                                                                    .onFatalError(
                                                                                                                            Exception("TotalSize is null"))
                                                                                                        },
                                                                                                assembledList)


                                                                                        // Stored clips are replaced before the result is
                                                                                        // emitted, so downstream sees storage already
                                                                                        // updated.
                                                                                        resultConsumer.accept(sdk)

                                                                                        emitter.onNext(sdk)
                                                                                        emitter.onComplete()
                                                                                    }
                                                                                })

                                                                    }
                                                                },
                                                                onError = {
                                                                    if (!emitter.isDisposed) emitter.onError(FailureException(it))
                                                                }
                                                        )
                                                    }
                                            )
                                        } catch (e: Exception) {
                                            // Errors raised after the subscriber has disposed are
                                            // not delivered.
                                            if (!emitter.isDisposed) emitter.onError(e)
                                        }
                                    })

                            // Emit the offset of every page that has to be requested
                            while (remainingCount > 0) {
                                // With totalCount 45 and pageSize 20, remainingCount goes 45, 25,
                                // 5 and then -15, so offsets 0, 20 and 40 are emitted.
                                subject.onNext(totalCount - remainingCount)

                                remainingCount -= pageSize
                            }

                        }
            }

    /**
     * This property is initialised when the object is constructed, before any subscription can run
     * the lambda that uses it, so it is set by the time it is called.
     */
    private val resultConsumer = object : Consumer<MappedResponseSDK<List<ClipModel>>> {

        override fun accept(result: MappedResponseSDK<List<ClipModel>>) {
            // A DAO is taken for each result and closed in the finally, even if a delete or the
            // save throws.
            val data = result.mappedObject
            val dao = provider.get()

            try {

                /**
                 * IMPORTANT:
                 * All relevant storage is being cleaned each time we start to fetch data from the first page
                 */
                labels.filter { it.isRemote }.forEach { label ->
                    dao.deleteByTypesAndStatuses(label.value, filters.map { it.toString() }.toTypedArray())
                }

                // saveAll runs after the deletions, so the new list replaces the stored clips of
                // those label values and statuses. Only remote labels are cleared, and statuses
                // are matched by their toString form.
                dao.saveAll(data)
            } finally {
                dao.close()
            }
        }
    }

    /**
     * The offset and total size become the PaginationModel, and the clips are mapped with
     * mapEventClipList.
     */
    private val toModels = Function3<Int, Int, List<EventClip>, MappedResponseSDK<List<ClipModel>>> { offset, totalSize, data ->
        val pagination = PaginationModel(offset, totalSize)

        MappedResponseSDK(PersonalClipMapper.mapEventClipList(data), pagination)
    }
}
