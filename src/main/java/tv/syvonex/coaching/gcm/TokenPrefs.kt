/*
 * Reads and writes push-token state kept in AppPreferences. This state is the last stored token,
 * whether storing it succeeded, and whether the next job run must register it with the server.
 * StoreTokenJobIntentService updates these values, and scheduleTokenSave starts that service.
 */
package tv.syvonex.coaching.gcm

import android.content.Context
import android.content.Intent
import tv.syvonex.coaching.core.util.AppPreferences

class TokenPrefs(private val prefs: AppPreferences) {

    /**
     * Empty string when no token has been saved, which the service treats as a first registration.
     */
    val activeToken: String
        get() = prefs.getString(KEY_ACTIVE_TOKEN, "")

    val isTokenObtained: Boolean
        get() = prefs.getBoolean(KEY_IS_TOKEN_OBTAINED, false)

    val isForceAddToken: Boolean
        get() = prefs.getBoolean(KEY_FORCE_ADD_TOKEN, false)

    /**
     * The force-add flag is left as it is.
     */
    fun clearTokenState() {
        val clearKeys = listOf(KEY_IS_TOKEN_OBTAINED, KEY_ACTIVE_TOKEN)
        prefs.removeKeys(clearKeys)
    }

    fun setActiveToken(value: String) {
        prefs.putString(KEY_ACTIVE_TOKEN, value)
    }

    fun setTokenObtained(value: Boolean) {
        prefs.setFlag(KEY_IS_TOKEN_OBTAINED, value)
    }

    fun setForceAddToken(value: Boolean) {
        prefs.setBoolean(KEY_FORCE_ADD_TOKEN, value)
    }

    /**
     * Does nothing once a token is marked obtained. Otherwise it sets force-add so the job
     * registers the token, and sends an intent without a token extra so the job asks Firebase for
     * one.
     */
    fun scheduleTokenSave(context: Context) {
        if (!isTokenObtained) {
            setForceAddToken(true)
            val intent = Intent(context, StoreTokenJobIntentService::class.java)

            StoreTokenJobIntentService.enqueueWork(context, intent)
        }
    }

    companion object {
        private const val KEY_IS_TOKEN_OBTAINED = "isGotToken"
        private const val KEY_FORCE_ADD_TOKEN = "forceAddToken"
        private const val KEY_ACTIVE_TOKEN = "activeToken"
    }
}
