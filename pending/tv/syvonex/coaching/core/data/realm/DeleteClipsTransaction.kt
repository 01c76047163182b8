package tv.syvonex.coaching.core.data.realm

import io.realm.v
import tv.syvonex.coaching.core.entity.ClipModel

/**
 * Uses the same type and status fields as findAllByTypesAndStatuses, but with one type instead of
 * an array.
 */
internal class DeleteClipsTransaction(private val type: String?,
                                      private val statuses: Array<String>) : v.b_2 {
    override fun a(realm: v) {
        realm.b(ClipModel::class.java)
            .b("type", type)
            .a("status", statuses)
            .d()
            .a()
    }
}
