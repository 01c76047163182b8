package tv.syvonex.coaching.core.data.realm

import io.realm.v
import tv.syvonex.coaching.core.entity.ClipModel

/**
 * Holds one clip for realm.a. The write uses the instance passed to a(), not the DAO's field.
 */
internal class InsertClipTransaction(private val clip: ClipModel) : v.b_2 {
    override fun a(realm: v) {
        realm.b(clip)
    }
}
