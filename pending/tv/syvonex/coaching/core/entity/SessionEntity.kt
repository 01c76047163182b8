package tv.syvonex.coaching.core.entity

import io.realm.RealmObject

/**
 * Stored login session holding a token, its user id and an expiry value.
 */
open class SessionEntity : RealmObject() {
    private var token: String? = null
    /**
     * Stays 0 until setExpiresAt is called.
     */
    private var expiresAt : Long = 0
    private var userId : String? = null

    fun getToken() : String? { return token }
    fun getUserId() : String? { return userId }
    fun getExpiresAt() : Long { return expiresAt }

    fun setToken(token: String?) { this.token = token }
    fun setUserId(userId: String?) { this.userId = userId }
    fun setExpiresAt(expiresAt: Long) { this.expiresAt = expiresAt }
}
