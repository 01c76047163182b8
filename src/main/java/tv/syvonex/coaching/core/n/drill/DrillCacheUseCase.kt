/*
 * Removes one drill from the local drill cache and then emits that same drill, so callers can
 * continue with the object that was removed. The DAO is created lazily from the supplier on first
 * use.
 */
package tv.syvonex.coaching.core.n.drill

import io.reactivex.Observable
import io.reactivex.Scheduler
import tv.syvonex.coaching.core.data.realm.DrillDao
import tv.syvonex.coaching.core.presentation.model.Drill
import tv.syvonex.coaching.core.provider.Supplier
import tv.syvonex.coaching.core.task.UseCase

internal class DrillCacheUseCase(
    private val drill: Drill,
    private val cacheProvider: Supplier<DrillDao>,
    subscribeScheduler: Scheduler,
    observeScheduler: Scheduler

) : UseCase(subscribeScheduler, observeScheduler) {

    private val cache:DrillDao by lazy {
        cacheProvider.get()
    }
    /**
     * Because of defer, the delete runs at subscription time on the subscribe scheduler, not when
     * the use case is built.
     */
    override fun buildUseCaseObservable(): Observable<Drill> = Observable.defer {
        try {
            // A null drill id throws here; the DAO is still closed, and defer delivers the
            // exception as onError.
            cache.deleteById(drill.id!!)
        } finally {
            cache.close()
        }
        Observable.just(drill)
    }

}
