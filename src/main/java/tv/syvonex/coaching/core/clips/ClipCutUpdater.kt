/*
 * Requests an event clip from ClipService using clipId and the name in UpdateCutClipData, then
 * maps the reply into a stored model and a PersonalClip. It saves the model through a DAO taken
 * from the supplier and emits the PersonalClip once before completing. Building the work inside
 * defer means each subscription makes its own request.
 */
package tv.syvonex.coaching.core.clips

import io.reactivex.Observable
import io.reactivex.Scheduler
import tv.syvonex.coaching.core.api.model.events.UpdateCutClipData
import tv.syvonex.coaching.core.data.realm.PersonalClipDao
import tv.syvonex.coaching.core.error.FailureException
import tv.syvonex.coaching.core.presentation.model.PersonalClip
import tv.syvonex.coaching.core.presentation.model.mapper.PersonalClipMapper
import tv.syvonex.coaching.core.provider.Supplier
import tv.syvonex.coaching.core.task.ClipService
import tv.syvonex.coaching.core.task.ServiceUseCase

class ClipCutUpdater(
        subscribeScheduler: Scheduler,
        observeOnScheduler: Scheduler,
        private val clipId: String,
        private val updateData: UpdateCutClipData,
        private val provider: Supplier<PersonalClipDao>,
        private val api: ClipService
): ServiceUseCase<ClipService>(subscribeScheduler, observeOnScheduler, api) {

    override fun buildUseCaseObservable(): Observable<PersonalClip> {
        return Observable
                .defer {
                    Observable.create<PersonalClip> { emitter ->
                        try {
                            // A null name ends the stream with an error right away, and the
                            // service is not called.
                            val name = if (updateData.name != null) {
                                updateData.name
                            } else {
                                emitter.onError(IllegalArgumentException("UpdateCutClipData.name = null"))
                                return@create
                            }

                            // The result arrives through a callback, so the emitter is completed
                            // or failed from inside that callback rather than in this block.
                            api.requestEventClip(clipId, name!!) { result ->
                                result.fold(onSuccess = {
                                    if (it != null) {
                                        // Each successful reply gets its own DAO, and the finally
                                        // below closes it even when saving throws.
                                        val dao = provider.get()
                                        val clipModel = PersonalClipMapper.mapEventClipToModel(it)
                                        val personalClip = PersonalClipMapper.toPersonalClip(clipModel)

                                        try {
                                            // The save happens before onNext, so a subscriber that
                                            // reads storage on receipt finds the clip already
                                            // there.
                                            dao.save(clipModel)
                                            emitter.onNext(personalClip)
                                            emitter.onComplete()
                                        } finally {
                                            dao.close()
                                        }
                                    } else {
                                        // A success that carries no clip is treated as an error.
                                        emitter.onError(IllegalArgumentException("EventClip = null"))
                                    }
                                },
                                onError = {
                                    emitter.onError(FailureException(it))
                                })
                            }
                        } catch (e: Exception) {
                            // Only exceptions thrown while this block runs, such as one from
                            // requestEventClip itself, reach this catch.
                            emitter.onError(e)
                        }
                    }
                }
    }
}
