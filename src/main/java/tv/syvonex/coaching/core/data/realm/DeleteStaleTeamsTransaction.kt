package tv.syvonex.coaching.core.data.realm

import android.os.Looper
import io.realm.Realm
import tv.syvonex.coaching.core.data.entity.relation.TeamModel

internal object DeleteStaleTeamsTransaction : Realm.Transaction {
    override fun execute(realm: Realm) {
        // A thread can hold only one Looper, so prepare one only when missing.
        if (Looper.myLooper() == null) {
            Looper.prepare()
        }

        // The cutoff is startTimeMillis minus ten days, fixed when the companion loads rather than
        // when this runs. Each matching team is removed with deleteWithChildren.
        realm.where(TeamModel::class.java)
            .lessThan("time", (TeamStore.startTimeMillis - TeamStore.TEAMS_RETENTION_INTERVAL_MS).toLong())
            .findAll()
            .onEach { team ->
                team.deleteWithChildren()
            }
    }
}
