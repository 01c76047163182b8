/*
 * Use case that saves a new drill built from its name and sport, then emits the drill name.
 */
package tv.syvonex.coaching.core.n.drill

import io.reactivex.Observable
import io.reactivex.Scheduler
import tv.syvonex.coaching.core.data.realm.DrillDao
import tv.syvonex.coaching.core.presentation.model.mapper.DrillMapper
import tv.syvonex.coaching.core.provider.Supplier
import tv.syvonex.coaching.core.task.UseCase

class DrillCreateObservable(
    private val drillName: String,
    private val sportName: String,
    private val daoProvider: Supplier<DrillDao>,
    subscribeOn: Scheduler,
    observeOn: Scheduler
) : UseCase(subscribeOn, observeOn) {

    private val dao by lazy { daoProvider.get() }

    override fun buildUseCaseObservable(): Observable<String> {

        return Observable.defer {

            // If save throws, the dao is still closed and defer delivers the error as onError, so
            // the name is emitted only after a successful save.
            try {
                dao.save(DrillMapper.fromStringToModel(drillName, sportName))
            } finally {
                dao.close()
            }

            return@defer Observable.just(drillName)
        }
    }

}
