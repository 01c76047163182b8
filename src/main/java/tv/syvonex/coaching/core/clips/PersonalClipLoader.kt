/*
 * Saves a given PersonalClip on each subscription and passes it through unchanged. The clip is
 * mapped to a stored model and saved through a DAO from the supplier, which is closed even if
 * saving fails.
 */
package tv.syvonex.coaching.core.clips

import io.reactivex.Observable
import io.reactivex.Scheduler
import tv.syvonex.coaching.core.data.realm.PersonalClipDao
import tv.syvonex.coaching.core.presentation.model.PersonalClip
import tv.syvonex.coaching.core.presentation.model.mapper.PersonalClipMapper
import tv.syvonex.coaching.core.provider.Supplier
import tv.syvonex.coaching.core.task.UseCase

class PersonalClipLoader(
        subscribeScheduler: Scheduler,
        observeOnScheduler: Scheduler,
        private val provider: Supplier<PersonalClipDao>,
        private val clip: PersonalClip
): UseCase(subscribeScheduler, observeOnScheduler) {

    /**
     * The save runs in doOnNext, so it repeats on every subscription. If it throws, the stream
     * errors and the clip is not emitted.
     */
    override fun buildUseCaseObservable(): Observable<PersonalClip> {
        return Observable
                .just(clip)
                .doOnNext { clip ->
                    val dao = provider.get()
                    val clipModel = PersonalClipMapper.toModel(clip)

                    try {
                        dao.save(clipModel)
                    } finally {
                        dao.close()
                    }
                }
    }
}
