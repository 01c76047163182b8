/*
 * Use case that looks up one drill through the dao, maps it to the presentation Drill and emits
 * it, or completes without a value when nothing is found.
 */
package tv.syvonex.coaching.core.n.drill

import io.reactivex.Observable
import io.reactivex.Scheduler
import tv.syvonex.coaching.core.data.realm.DrillDao
import tv.syvonex.coaching.core.presentation.model.Drill
import tv.syvonex.coaching.core.presentation.model.mapper.DrillMapper
import tv.syvonex.coaching.core.provider.Supplier
import tv.syvonex.coaching.core.task.UseCase

class DrillByIdFetcher(
    private val drillId: String,
    private val daoProvider: Supplier<DrillDao>,
    subscribeOn: Scheduler,
    observeOn: Scheduler
) : UseCase(subscribeOn, observeOn) {

    private val dao by lazy { daoProvider.get() }

    override fun buildUseCaseObservable(): Observable<Drill> {

        // Deferred so that the query and the dao close run on each subscription, not when the
        // observable is built.
        return Observable.defer {
            val drill = try {
                dao.findLatestBySportType(drillId)?.run(DrillMapper::fromModel)
            } finally {
                dao.close()
            }
            if (drill != null) {
                Observable.just(drill)
            } else {
                Observable.empty()
            }
        }
    }
}
