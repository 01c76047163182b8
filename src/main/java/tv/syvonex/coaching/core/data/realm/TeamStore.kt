package tv.syvonex.coaching.core.data.realm

import io.realm.RealmResults
import tv.syvonex.coaching.core.api.model.events.team.GetTeamsEntity
import tv.syvonex.coaching.core.api.model.events.team.TeamEntity
import tv.syvonex.coaching.core.data.entity.relation.TeamModel

/**
 * An abstraction of team store to ensure a consistent API to operate with teams stored locally.
 */
interface TeamStore {

    /**
     * Deletes stored teams whose time lies more than [TEAMS_RETENTION_INTERVAL_MS] before [startTimeMillis].
     */
    fun deleteStaleTeams(onError: ((Throwable) -> Unit)? = null): Unit

    /**
     * Saves provided teams to the local store. Does nothing when there are no teams.
     */
    fun saveTeams(
        entity: GetTeamsEntity,
        onSuccess: (() -> Unit)? = null,
        onError: ((Throwable) -> Unit)? = null
    ): Unit

    /**
     * Saves provided team to the local store.
     */
    fun saveTeam(entity: TeamEntity): Unit

    /**
     * Returns all stored teams ordered by time, newest first.
     */
    fun findAllOrderedByTime(): RealmResults<TeamModel>

    /**
     * Returns a collection of teams resolved for provided [ids].
     */
    fun findAllByIds(ids: Set<String>): RealmResults<TeamModel>

    /**
     * RealmTeamStore logs origin, the instance and the thread id before closing.
     */
    fun close()

    /**
     * Both values feed the stale-team cutoff. 8.64E8 ms = 10 days × 86,400,000 ms per day.
     * startTimeMillis never changes while the process lives.
     */
    companion object {

        /** Retention interval of stored teams in milliseconds (ten days). */
        const val TEAMS_RETENTION_INTERVAL_MS = 8.64E8f

        /** Current time in milliseconds, taken when this companion is first loaded. */
        val startTimeMillis: Long = System.currentTimeMillis()
    }
}
