package tv.syvonex.coaching.core.entity

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * Realm entity holding a name and its version.
 */
open class VersionedNameEntity(
    @PrimaryKey private var name: String = "",
    private var version: Int = 0
) : RealmObject() {
    /**
     * Only the version can be read; name has no getter here.
     */
    fun getVersion(): Int {
        return version
    }

    companion object
}
