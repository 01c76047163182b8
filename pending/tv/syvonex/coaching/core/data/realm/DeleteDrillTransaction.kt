package tv.syvonex.coaching.core.data.realm

import io.realm.v
import tv.syvonex.coaching.core.data.entity.DrillModel

/**
 * As with clips, when f() yields null, a1 is skipped and no error is raised.
 */
internal class DeleteDrillTransaction(private val id: String) : v.b_2 {
    override fun a(realm: v) {
        realm.b(DrillModel::class.java)
            .b("id", id)
            .f()?.a1()
    }
}
