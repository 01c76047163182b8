package tv.syvonex.coaching.core.data.realm

import io.realm.Realm
import tv.syvonex.coaching.core.data.entity.DrillModel

/**
 * As with clips, when findFirst() yields null, deleteFromRealm is skipped and no error is raised.
 */
internal class DeleteDrillTransaction(private val id: String) : Realm.Transaction {
    override fun execute(realm: Realm) {
        realm.where(DrillModel::class.java)
            .equalTo("id", id)
            .findFirst()?.deleteFromRealm()
    }
}
