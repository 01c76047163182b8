/*
 * Turns one remote clip request into an Observable that emits a single title string and completes,
 * or errors. ClipService.requestClip hands its result to a callback. On success the matching
 * PersonalClipDao entry is deleted and the clip's title, or clipId when there is none, is emitted.
 * Service failures are wrapped in FailureException, and exceptions from starting the request or
 * from the storage step are passed on unchanged.
 */
package tv.syvonex.coaching.core.clips

import io.reactivex.Observable
import io.reactivex.Scheduler
import tv.syvonex.coaching.core.data.realm.PersonalClipDao
import tv.syvonex.coaching.core.error.FailureException
import tv.syvonex.coaching.core.provider.Supplier
import tv.syvonex.coaching.core.task.ClipService
import tv.syvonex.coaching.core.task.ServiceUseCase

class ClipPathLoader constructor(
        subscribeScheduler: Scheduler,
        observeScheduler: Scheduler,
        val clipId: String,
        private val storageProvider: Supplier<PersonalClipDao>,
        private val clipLoader: ClipService
) : ServiceUseCase<ClipService>(subscribeScheduler, observeScheduler, clipLoader) {

    override fun buildUseCaseObservable(): Observable<*> {
        // Because of defer, each subscription starts its own request instead of one made when the
        // observable is built.
        return Observable.defer {
            Observable.create<String> { emitter ->
                try {
                    clipLoader.requestClip(clipId) { result ->
                        result.fold({ model ->
                            val storage = storageProvider.get()
                            try {
                                // The local entry is removed once the clip has been received
                                storage.deleteById(clipId)
                                val title = model?.title ?: clipId
                                emitter.onNext(title)
                                emitter.onComplete()
                            } catch (e: Exception) {
                                emitter.onError(e)
                            } finally {
                                // The DAO is opened and closed only on the success path, so a
                                // service failure never touches storage.
                                storage.close()
                            }
                        }, { error ->
                            emitter.onError(FailureException(error))
                        })
                    }
                } catch (e: Exception) {
                    emitter.onError(e)
                }
            }
        }
    }
}
