/*
 * Use case that stores a list of drills only when the given versioned collection is newer than the
 * saved default one, saving the drills before the collection, and emits the models it saved or an
 * empty list.
 */
package tv.syvonex.coaching.core.n.drill

import io.reactivex.Observable
import io.reactivex.Scheduler
import tv.syvonex.coaching.core.data.entity.DrillModel
import tv.syvonex.coaching.core.entity.VersionedNameEntity
import tv.syvonex.coaching.core.data.realm.DrillDao
import tv.syvonex.coaching.core.presentation.model.DrillObjectHolder
import tv.syvonex.coaching.core.presentation.model.mapper.DrillMapper
import tv.syvonex.coaching.core.provider.Supplier
import tv.syvonex.coaching.core.task.UseCase

class DrillListSync(
    private val drillList: List<DrillObjectHolder>,
    private val listCollection: VersionedNameEntity,
    private val daoProvider: Supplier<DrillDao>,
    subscribeOn: Scheduler,
    observeOn: Scheduler
) : UseCase(subscribeOn, observeOn) {

    private val dao by lazy { daoProvider.get() }

    override fun buildUseCaseObservable(): Observable<List<DrillModel>> {

        return Observable.defer {

            val drills = mutableListOf<DrillModel>()

            // The dao is closed on every path, the lookup's and the skipped save's too.
            try {
                val collection = dao.findDefaultCollection()?.getVersion()

                // Store the drills only when no collection is saved yet or the saved one is older
                if (collection == null || collection < listCollection.getVersion()) {

                    // For example, a saved version 3 against an incoming 4 saves everything; 4
                    // against 4 writes nothing.
                    drillList.forEach {
                        // A holder with a null name or sport throws before saveAll, so nothing is
                        // written and the error is emitted after the dao closes.
                        drills.add(DrillMapper.fromStringToModel(it.name!!, it.sport!!.name))
                    }
                    dao.saveAll(drills)
                    dao.saveCollection(listCollection)
                }
            } finally {
                dao.close()
            }

            return@defer Observable.just(drills)
        }
    }

}
