/*
 * Realm record of a session keyed by its token, with a user id and an expiry time set through the
 * update methods.
 */
package tv.syvonex.coaching.core.entity

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class SessionEntity : RealmObject() {
    @PrimaryKey var token: String? = null
    /**
     * Stays 0 until updateExpiresAt is called.
     */
    var expiresAt : Long = 0
    var userId : String? = null

    fun updateToken(token: String?) { this.token = token }
    fun updateUserId(userId: String?) { this.userId = userId }
    fun updateExpiresAt(expiresAt: Long) { this.expiresAt = expiresAt }
}
