/*
 * Writes one versioned name entity in a transaction, inserting it or updating the stored copy with
 * its key.
 */
package tv.syvonex.coaching.core.data.realm

import io.realm.Realm
import tv.syvonex.coaching.core.entity.VersionedNameEntity

internal class InsertCollectionTransaction(private val collection: VersionedNameEntity) : Realm.Transaction {
    override fun execute(realm: Realm) {
        realm.copyToRealmOrUpdate(collection)
    }
}
