package tv.syvonex.coaching.core.entity

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * A club of the signed-in user, stored under its key (the club id, or its name when the server
 * gives none).
 */
open class ClubRealm() : RealmObject() {
    @PrimaryKey var key: String? = null
    var name: String? = null
    var clubId: String? = null
    var status: String? = null
    var logoUrl: String? = null

    constructor(name: String?, clubId: String?, status: String?) : this() {
        this.name = name
        this.clubId = clubId
        this.status = status
    }

    companion object {
        /**
         * A key is required: it is the club's primary key.
         */
        @JvmStatic
        fun validateKey(key: String?) {
            requireNotNull(key) { "A club needs a key" }
        }
    }
}
