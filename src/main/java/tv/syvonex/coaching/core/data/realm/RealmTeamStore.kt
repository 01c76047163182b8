/*
 * Implements TeamStore on one Realm instance. Deleting stale teams and saving a team list run as
 * asynchronous transactions, with optional callbacks wrapped in the adapter classes. Saving one
 * team blocks in executeTransaction, and reads return live RealmResults.
 */
package tv.syvonex.coaching.core.data.realm

import android.util.Log
import io.realm.Realm
import io.realm.RealmResults
import io.realm.Sort
import tv.syvonex.coaching.core.api.model.events.team.GetTeamsEntity
import tv.syvonex.coaching.core.api.model.events.team.TeamEntity
import tv.syvonex.coaching.core.data.entity.relation.TeamModel

/**
 * An implementation of team store using Realm database.
 */
class RealmTeamStore(private val realm: Realm, private val origin: String) : TeamStore {

    /**
     * Runs asynchronously with no success callback; a null onError passes null, so no error
     * callback is registered.
     */
    override fun deleteStaleTeams(onError: ((Throwable) -> Unit)?) {
        realm.executeTransactionAsync(
            DeleteStaleTeamsTransaction,
            onError?.let { ErrorCallbackAdapter(it) }
        )
    }

    override fun saveTeams(entity: GetTeamsEntity, onSuccess: (() -> Unit)?, onError: ((Throwable) -> Unit)?) {
        val teams = entity.data
        // A null or empty team list returns without starting a transaction, so neither callback
        // runs in that case.
        if (!teams.isNullOrEmpty()) {
            realm.executeTransactionAsync(
                InsertTeamsTransaction(teams),
                onSuccess?.let { SuccessCallbackAdapter(it) },
                onError?.let { ErrorCallbackAdapter(it) }
            )
        }
    }

    override fun saveTeam(entity: TeamEntity) {
        realm.executeTransaction(InsertTeamTransaction(entity))
    }

    override fun findAllOrderedByTime(): RealmResults<TeamModel> {
        return realm.where(TeamModel::class.java)
            .sort("time", Sort.DESCENDING)
            .findAll()
    }

    /**
     * Ids with no stored team are skipped, so the result can hold fewer teams than ids.
     */
    override fun findAllByIds(ids: Set<String>): RealmResults<TeamModel> {
        return realm.where(TeamModel::class.java)
            .`in`("id", ids.toTypedArray())
            .findAll()
    }

    override fun close() {
        if (!realm.isClosed) {
            Log.d("Realm", "Realm closed in:" + origin + "Class:" + this.toString() + ". Thread:" + Thread.currentThread().id)
            realm.close()
        }
    }
}
