/*
 * Keeps whether the privacy policy was accepted as one boolean in the private "Policy" preferences
 * file. It reads false until markPrivacyPolicyShowed writes true with an asynchronous apply().
 */
package tv.syvonex.coaching.policy

import android.content.Context
import android.content.SharedPreferences

class PolicyStorage(private val prefs: SharedPreferences) {

    val isPrivacyPolicyShowed: Boolean
        get() = prefs.getBoolean(PREF_IS_POLICY_SHOWED, false)

    fun markPrivacyPolicyShowed() {
        prefs.edit().putBoolean(PREF_IS_POLICY_SHOWED, true).apply()
    }

    companion object {

        private const val PREF_IS_POLICY_SHOWED = "isPrivacyPolicyShowed"

        /**
         * Each call builds a new wrapper over the same named preferences file.
         */
        operator fun get(context: Context): PolicyStorage {
            val sharedPreferences = context.getSharedPreferences("Policy", Context.MODE_PRIVATE)
            return PolicyStorage(sharedPreferences)
        }
    }

}
