/*
 * Reads teams from the local TeamStore rather than the network and emits them once as a list of
 * presentation Team models. The store is opened per subscription inside create, so the lookup runs
 * on the IO scheduler fixed in the UseCase constructor. It is closed in finally whether the query
 * succeeds or fails.
 */
package tv.syvonex.coaching.core.usecase.team

import android.util.Log
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.LinkedList
import tv.syvonex.coaching.core.data.realm.TeamStore
import tv.syvonex.coaching.core.presentation.model.mapper.TeamMapper
import tv.syvonex.coaching.core.presentation.model.team.Team
import tv.syvonex.coaching.core.provider.Supplier
import tv.syvonex.coaching.core.task.UseCase

class GetTeamsUseCase(val cacheProvider: Supplier<TeamStore>, private val ids: Set<String>?) : UseCase(Schedulers.io(), AndroidSchedulers.mainThread()) {

    public override fun buildUseCaseObservable(): Observable<List<Team>> {
        // defer delays building the create block until subscription, so each subscriber gets its
        // own read of the store.
        return Observable.defer {
            Log.d(TAG, "Defer.Call. Thread: ${Thread.currentThread().id}")
            Observable.create { e: ObservableEmitter<List<Team>> ->
                Log.d(TAG, "Create.Call Thread: ${Thread.currentThread().id}")
                val items = LinkedList<Team>()
                val cache = cacheProvider.get()
                try {
                    // no ids: all teams; an empty set of ids: no teams
                    if (ids != null) {
                        if (!ids.isEmpty())
                            cache.findAllByIds(ids).forEach { items.add(TeamMapper.fromModel(it)) }
                    } else
                        cache.findAllOrderedByTime().forEach { items.add(TeamMapper.fromModel(it)) }
                    // Exactly one list is emitted and then completion follows; an empty list is
                    // emitted normally, not as an error.
                    e.onNext(items)
                    e.onComplete()
                } catch (ex: Exception) {
                    e.onError(ex)
                } finally {
                    cache.close()
                }
            }
        }
    }

    companion object {
        private val TAG = GetTeamsUseCase::class.java.simpleName

    }


}
