package tv.syvonex.coaching.core.data.realm

import io.realm.v
import tv.syvonex.coaching.core.data.entity.DrillModel

/**
 * The whole list goes through a single a() call, not one call per drill.
 */
internal class InsertDrillsTransaction(private val drills: List<DrillModel>) : v.b_2 {
    override fun a(realm: v) {
        realm.a(drills)
    }
}
