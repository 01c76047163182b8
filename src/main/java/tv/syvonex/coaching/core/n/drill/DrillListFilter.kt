/*
 * Use case that loads the drills of one sport, optionally narrowed by a name pattern, and emits
 * them as a single list of presentation Drills.
 */
package tv.syvonex.coaching.core.n.drill

import io.reactivex.Observable
import io.reactivex.Scheduler
import tv.syvonex.coaching.core.data.realm.DrillDao
import tv.syvonex.coaching.core.presentation.model.Drill
import tv.syvonex.coaching.core.presentation.model.mapper.DrillMapper
import tv.syvonex.coaching.core.provider.Supplier
import tv.syvonex.coaching.core.task.UseCase

class DrillListFilter(
    private val sportName: String,
    private val nameFilter: String?,
    private val daoProvider: Supplier<DrillDao>,
    subscribeOn: Scheduler,
    observeOn: Scheduler
) : UseCase(subscribeOn, observeOn) {

    private val dao by lazy { daoProvider.get() }

    override fun buildUseCaseObservable(): Observable<List<Drill>> {

        return Observable.defer {

            // Results are collected here so the dao can be closed before anything is emitted.
            val result = mutableListOf<Drill>()
            try {
                // A null nameFilter and an empty one both fall back to the unfiltered sport query.
                if (!nameFilter.isNullOrEmpty()) {
                    dao.findAllByNameLikeAndSportType(nameFilter, sportName)
                } else {
                    dao.findAllBySportType(sportName)
                }.forEach { model ->
                    if (model.sportType == sportName) {
                        result.add(DrillMapper.fromModel(model))
                    }
                }
            } finally {
                dao.close()
            }

            return@defer Observable.just(result)
        }

    }

}
