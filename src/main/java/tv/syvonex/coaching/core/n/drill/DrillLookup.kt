/*
 * Use case that finds one drill by name within a sport, maps it to a presentation Drill and emits
 * it, completing empty when there is no match.
 */
package tv.syvonex.coaching.core.n.drill

import io.reactivex.Observable
import io.reactivex.Scheduler
import tv.syvonex.coaching.core.data.realm.DrillDao
import tv.syvonex.coaching.core.presentation.model.Drill
import tv.syvonex.coaching.core.presentation.model.mapper.DrillMapper
import tv.syvonex.coaching.core.provider.Supplier
import tv.syvonex.coaching.core.task.UseCase

class DrillLookup(
    private val sportName: String,
    private val drillName: String,
    private val daoProvider: Supplier<DrillDao>,
    subscribeOn: Scheduler,
    observeOn: Scheduler
) : UseCase(subscribeOn, observeOn) {

    private val dao by lazy { daoProvider.get() }

    override fun buildUseCaseObservable(): Observable<Drill> {

        return Observable.defer {
            // The model is mapped inside the try, before the finally block closes the dao, so only
            // the mapped Drill is used after the close.
            val drill = try {
                dao.run {
                    findByNameAndSportType(drillName, sportName)?.run(DrillMapper::fromModel)
                }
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
