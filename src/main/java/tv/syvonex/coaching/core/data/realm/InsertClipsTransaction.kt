package tv.syvonex.coaching.core.data.realm

import io.realm.Realm
import tv.syvonex.coaching.core.entity.ClipModel

/**
 * The whole list goes through a single insertOrUpdate() call, not one call per clip.
 */
internal class InsertClipsTransaction(private val clips: List<ClipModel>) : Realm.Transaction {
    override fun execute(realm: Realm) {
        realm.insertOrUpdate(clips)
    }
}
