/*
 * Keeps the current access token, the previous access token and a pair of SDK tokens as strings in
 * PreferencesStore under fixed keys, and implements TokenStore over them. Every write to the
 * current token, whether set or clear, first copies the existing token into the previous slot, so
 * the previous slot lags one change behind. Reads treat any value that
 * ValidationUtils.hasVisibleText rejects as absent and return null. The archived value is whatever
 * getAccessToken returns, so the previous slot holds the Bearer-prefixed form.
 */
package tv.syvonex.coaching.core.api

import tv.syvonex.coaching.core.util.PreferencesStore
import tv.syvonex.coaching.core.util.ValidationUtils

class AccessTokenStore(
    private val prefs: PreferencesStore,
) : TokenStore {

    companion object {
        /**
         * Lives in the companion, so one flag is shared by every AccessTokenStore instance and
         * takes effect on the next getAccessToken call.
         */
        private var wrongTokenMode: Boolean = false

        fun isWrongTokenMode(): Boolean {
            return wrongTokenMode
        }

        fun setWrongTokenMode(value: Boolean) {
            wrongTokenMode = value
        }
    }

    /**
     * Copies the current token into the previous slot only when one is present, so clearing an
     * already empty token keeps the older previous token.
     */
    private fun archiveAccessToken() {
        val currentToken = getAccessToken()
        if (ValidationUtils.hasVisibleText(currentToken)) {
            setPreviousAccessToken(currentToken)
        }
    }

    override fun getAccessToken(): String? {
        return if (ValidationUtils.hasVisibleText(prefs.getStringByKey("extra_access_token "))) {
            val token = prefs.getStringByKey("extra_access_token ")
            // For a stored value abc this yields Bearer abc, or Bearer abcwrong while
            // wrongTokenMode is on.
            var decoratedToken = "Bearer $token"
            // Deliberately invalidates the token while the switch is on
            if (wrongTokenMode) {
                decoratedToken += "wrong"
            }
            decoratedToken
        } else {
            null
        }
    }

    override fun clearAccessToken() {
        archiveAccessToken()
        prefs.putString("extra_access_token ", "")
    }

    override fun clearPreviousAccessToken() {
        prefs.putString("extra_previous_access_token ", "")
    }

    override fun clearSdkTokens() {
        prefs.putString("extra_syvonex_sdk_access_token ", "")
        prefs.putString("extra_syvonex_sdk_validation_token ", "")
    }

    override fun getPreviousAccessToken(): String? {
        val token = prefs.getStringByKey("extra_previous_access_token ")
        // A stored value without visible text, such as the empty string written by
        // clearPreviousAccessToken, reads back as null.
        return if (!ValidationUtils.hasVisibleText(token)) null else token
    }

    override fun setPreviousAccessToken(token: String?) {
        prefs.putString("extra_previous_access_token ", token)
    }

    override fun getSdkTokens(): Pair<String, String>? {
        val accessToken = prefs.getStringByKey("extra_syvonex_sdk_access_token ")
        val validationToken = prefs.getStringByKey("extra_syvonex_sdk_validation_token ")
        // Both tokens must have visible text; if only one is stored, the method returns null
        // rather than a partial pair.
        if (ValidationUtils.hasVisibleText(accessToken) && ValidationUtils.hasVisibleText(validationToken)) {
            return Pair(accessToken, validationToken)
        }
        return null
    }

    override fun setAccessToken(token: String?) {
        // Archiving runs before the write, while the old token is still readable.
        archiveAccessToken()
        prefs.putString("extra_access_token ", token)
    }

    override fun setSdkTokens(tokens: Pair<String, String>?) {
        // A null pair writes null under both keys.
        prefs.putString("extra_syvonex_sdk_access_token ", tokens?.first)
        prefs.putString("extra_syvonex_sdk_validation_token ", tokens?.second)
    }
}
