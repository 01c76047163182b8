/*
 * Maps an integer view mode to a VideoMode and picks an event's local or remote video path for
 * that mode. Both mapping methods use the same table: 1 is panoramic, 2 is highlight, and every
 * other value is HD. The path methods take the resulting VideoMode and read the matching
 * EventModel field.
 */
package tv.syvonex.coaching.core.util

import android.util.Log
import com.syvonex.player.sdk.VideoMode
import tv.syvonex.coaching.core.entity.EventModel

object DownloadHelper {
    private val TAG = DownloadHelper::class.java.simpleName


    fun getDownloadType(viewMode: Int): VideoMode {
        return when (viewMode) {
            // Codes that are not listed, such as 5, fall back to HD just as -1 and 0 do.
            1 -> VideoMode.PANORAMIC
            2 -> VideoMode.HIGHLIGHT
            -1, 0 -> VideoMode.HD
            else -> VideoMode.HD
        }
    }

    fun getDownloadTypeName(viewMode: Int): String {
        return when (viewMode) {
            1 -> VideoMode.PANORAMIC.toString()
            2 -> VideoMode.HIGHLIGHT.toString()
            -1, 0 -> VideoMode.HD.toString()
            else -> VideoMode.HD.toString()
        }
    }

    fun getLocalPath(e: EventModel, c: VideoMode): String? {
        return when (c) {
            VideoMode.PANORAMIC -> e.panoramicLocalPath
            VideoMode.HIGHLIGHT -> e.highlightLocalPath
            VideoMode.HD -> e.hdLocalPath
            else -> {
                // Any other VideoMode value is logged and returns null.
                Log.e(TAG, "Cant get localPath for DownloadType; Undefined download type = $c")
                null
            }
        }
    }

    fun getRemotePath(e: EventModel, c: VideoMode): String? {
        return when (c) {
            // Panoramic and HD prefer the remote path and use the fallback path when the remote
            // path is null. Highlight has no fallback, so a null highlightRemotePath returns null.
            VideoMode.PANORAMIC -> if (e.panoramicRemotePath == null) e.panoramicFallbackPath else e.panoramicRemotePath
            VideoMode.HIGHLIGHT -> e.highlightRemotePath
            VideoMode.HD -> if (e.hdRemotePath == null) e.hdFallbackPath else e.hdRemotePath
            else -> {
                Log.e(TAG, "Cant get localPath for DownloadType; Undefined download type = $c")
                null
            }
        }

    }
}
