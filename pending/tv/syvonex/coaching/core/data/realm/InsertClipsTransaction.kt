package tv.syvonex.coaching.core.data.realm

import io.realm.v
import tv.syvonex.coaching.core.entity.ClipModel

/**
 * The whole list goes through a single a() call, not one call per clip.
 */
internal class InsertClipsTransaction(private val clips: List<ClipModel>) : v.b_2 {
    override fun a(realm: v) {
        realm.a(clips)
    }
}
