/*
 * Keeps one pending deep-link action and its extra info in SharedPreferences. Both getters return
 * null until saveDeepLinkAction has run.
 */
package tv.syvonex.coaching.core.util

import android.content.SharedPreferences

class DeepLinkPreferences(private val prefs: SharedPreferences) {

    val deepLinkAction: String?
        get() = prefs.getString(KEY_DEEP_LINK_ACTION, null)

    val deepLinkActionInfo: String?
        get() = prefs.getString(KEY_DEEP_LINK_ACTION_INFO, null)

    fun saveDeepLinkAction(action: String?, actionInfo: String?) {
        // Both keys are written through one editor and applied together. Passing null for a value
        // removes that key, so its getter returns null again.
        prefs.edit().apply {
            putString(KEY_DEEP_LINK_ACTION, action)
            putString(KEY_DEEP_LINK_ACTION_INFO, actionInfo)
        }.apply()
    }

    companion object {
        private const val KEY_DEEP_LINK_ACTION = "preference_deep_linking_action"
        private const val KEY_DEEP_LINK_ACTION_INFO = "preference_deep_linking_action_info"
    }
}
