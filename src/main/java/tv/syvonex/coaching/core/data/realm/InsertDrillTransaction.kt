package tv.syvonex.coaching.core.data.realm

import io.realm.Realm
import tv.syvonex.coaching.core.data.entity.DrillModel

/**
 * Holds one drill. The write uses the instance passed to execute().
 */
internal class InsertDrillTransaction(private val drill: DrillModel) : Realm.Transaction {
    override fun execute(realm: Realm) {
        realm.copyToRealmOrUpdate(drill)
    }
}
