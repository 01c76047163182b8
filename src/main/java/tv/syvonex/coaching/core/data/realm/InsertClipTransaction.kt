package tv.syvonex.coaching.core.data.realm

import io.realm.Realm
import tv.syvonex.coaching.core.entity.ClipModel

/**
 * Holds one clip for executeTransaction. The write uses the instance passed to execute(), not the
 * DAO's field.
 */
internal class InsertClipTransaction(private val clip: ClipModel) : Realm.Transaction {
    override fun execute(realm: Realm) {
        realm.copyToRealmOrUpdate(clip)
    }
}
