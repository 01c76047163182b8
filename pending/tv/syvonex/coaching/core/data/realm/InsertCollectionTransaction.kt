package tv.syvonex.coaching.core.data.realm

import io.realm.v
import tv.syvonex.coaching.core.entity.VersionedNameEntity

/**
 * findDefaultCollection reads this back only under the name "default_drills".
 */
internal class InsertCollectionTransaction(private val collection: VersionedNameEntity) : v.b_2 {
    override fun a(realm: v) {
        realm.b(collection)
    }
}
