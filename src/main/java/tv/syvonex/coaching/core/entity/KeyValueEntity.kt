/*
 * Realm record of a nullable key and value; the no-argument constructor leaves both null.
 */
package tv.syvonex.coaching.core.entity

import io.realm.RealmObject

open class KeyValueEntity(key: String?, value: String?) : RealmObject() {
    constructor()  : this(null, null) {}
    private var key: String? = key
    private var value: String? = value
}
