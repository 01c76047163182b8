/*
 * Enum of event labels, each tied to a lowercase wire string. toString returns that string, and
 * fromString maps a string back to its constant.
 */
package tv.syvonex.coaching.core.presentation.model

import android.util.Log

enum class EventLabel(val value: String) {
    UPCOMING("upcoming"), UPCOMING_AND_INIT("upcomingAndInit"), LIVE("live"), VOD("vod"), FAVORITE("favorite"), DEMO("demo"), DOWNLOADED_VIDEOS("downloadedVideos"), MY_CLIPS(
        "myClips"
    ),
    CLIPS("clips"), REMOTE_CLIPS("remoteClips"), DEMO_DEFAULT("default"), DEMO_PERSONAL("personal"), DOWNLOAD_FAVORITE("downloaded_favorite"), SEARCH("search"), UNDEFINED(
        "undefined"
    );

    /**
     * True only for REMOTE_CLIPS.
     */
    val isRemote: Boolean
        get() = this == REMOTE_CLIPS

    override fun toString(): String {
        return value
    }

    companion object {
        private const val TAG = "EventLabel"

        /**
         * Scans the constants in order and compares without regard to case, so "LIVE" returns
         * LIVE. A null or unmatched value is logged as an error and returns UNDEFINED.
         */
        fun fromString(value: String?): EventLabel {
            if (value != null) {
                for (label in values()) {
                    if (value.equals(label.value, ignoreCase = true)) {
                        return label
                    }
                }
            }

            Log.e(TAG, " Undefined EventLabel; eventLabel = $value")
            return UNDEFINED
        }
    }
}
