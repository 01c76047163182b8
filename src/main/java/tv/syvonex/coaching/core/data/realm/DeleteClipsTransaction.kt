/*
 * Deletes every clip whose type equals the given type and whose status is in the given array, as
 * one transaction step; no match deletes nothing.
 */
package tv.syvonex.coaching.core.data.realm

import io.realm.Realm
import tv.syvonex.coaching.core.entity.ClipModel

internal class DeleteClipsTransaction(private val type: String?,
                                      private val statuses: Array<String>) : Realm.Transaction {
    override fun execute(realm: Realm) {
        realm.where(ClipModel::class.java)
            .equalTo("type", type)
            .`in`("status", statuses)
            .findAll()
            .deleteAllFromRealm()
    }
}
