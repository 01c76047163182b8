/*
 * Contract for persisting three slots, the current access token, the previous access token and an
 * SDK access and validation token pair, each with get, set and clear.
 */
package tv.syvonex.coaching.core.api

interface TokenStore {

    fun getAccessToken(): String?

    fun setAccessToken(token: String?)

    fun clearAccessToken()

    fun getPreviousAccessToken(): String?

    fun setPreviousAccessToken(token: String?)

    fun clearPreviousAccessToken()

    fun getSdkTokens(): Pair<String, String>?

    fun setSdkTokens(tokens: Pair<String, String>?)

    fun clearSdkTokens()

}
