package tv.syvonex.coaching.core.data.realm

import io.realm.Realm
import tv.syvonex.coaching.core.data.entity.DrillModel

/**
 * The whole list goes through a single insertOrUpdate() call, not one call per drill.
 */
internal class InsertDrillsTransaction(private val drills: List<DrillModel>) : Realm.Transaction {
    override fun execute(realm: Realm) {
        realm.insertOrUpdate(drills)
    }
}
