/*
 * Saves each clip count reported through ClipCountListener under "ClipsCount", overwriting the
 * previous value with an asynchronous apply().
 */
package tv.syvonex.coaching.presentation.clips

import android.content.SharedPreferences

import tv.syvonex.coaching.core.clipping.presenter.ClipCountListener

class ClipsCountPreference(private val preferences: SharedPreferences) : ClipCountListener {

    override fun onClipCount(count: Int) {
        preferences.edit().putInt(PREF_CLIPS_COUNT, count).apply()
    }

    companion object {

        private const val PREF_CLIPS_COUNT = "ClipsCount"

    }
}
