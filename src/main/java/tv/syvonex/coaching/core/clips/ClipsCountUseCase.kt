/*
 * Reports how many clips are in CREATED status by requesting a one-item batch from the clip
 * service and emitting only the batch's count. The callback result becomes a single Int followed
 * by completion. A missing result or count and a service failure each end the stream with an error
 * instead.
 */
package tv.syvonex.coaching.core.clips

import com.syvonex.clipping.model.ClipSortOrder.CREATED_AT_DESCENDING
import com.syvonex.clipping.model.ClippingStatus.CREATED
import io.reactivex.Observable
import io.reactivex.Scheduler
import tv.syvonex.coaching.core.error.FailureException
import tv.syvonex.coaching.core.task.ClipService
import tv.syvonex.coaching.core.task.ServiceUseCase

internal class ClipsCountUseCase(
    subscribeScheduler: Scheduler,
    observeScheduler: Scheduler,
    service: ClipService

) : ServiceUseCase<ClipService>(subscribeScheduler, observeScheduler, service) {

    /**
     * The defer and create wrappers run the request only on subscription, and the timestamp is
     * taken then, so each subscriber triggers its own request.
     */
    override fun buildUseCaseObservable(): Observable<Int> = Observable.defer {

        Observable.create<Int> { emitter ->
            val timestamp = System.currentTimeMillis()
            // Passes 1 and 0 where ClipsPageUseCase passes limit and offset, so only the smallest
            // first page is asked for and its count field is used.
            service.requestClipBatch(
                listOf(CREATED),
                1,
                0,
                CREATED_AT_DESCENDING,
                "",
                timestamp,
                callback = {
                    it.fold({
                        it?.count?.let {
                            emitter.onNext(it)
                            emitter.onComplete()
                        } ?: emitter.onError(IllegalArgumentException("ClipsResult = null"))

                    }, {
                        // A service failure is wrapped in FailureException before it reaches
                        // subscribers.
                        emitter.onError(FailureException(it))
                    })

                }
            )
        }
    }
}
