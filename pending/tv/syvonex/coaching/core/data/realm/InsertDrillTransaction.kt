package tv.syvonex.coaching.core.data.realm

import io.realm.v
import tv.syvonex.coaching.core.data.entity.DrillModel

/**
 * Holds one drill. The write uses the instance passed to a().
 */
internal class InsertDrillTransaction(private val drill: DrillModel) : v.b_2 {
    override fun a(realm: v) {
        realm.b(drill)
    }
}
