/*
 * Gson model of one clip resource: an id, a type, a self link and an Attributes block. That block
 * holds names, status, publish flags, URLs, a time window and the clips, events and tags the clip
 * targets. Attributes flattens its nested Urls, DownloadUrls and Duration objects through getters.
 * Callers can then read a clip, thumbnail or download URL, or start and end times, without walking
 * each nested object themselves.
 */
package tv.syvonex.coaching.core.api.model.events

import com.google.gson.annotations.SerializedName

import java.util.Date

public class ClipEntity {

    companion object {
        const val CLIP = "clip"
        const val HIGHLIGHT = "highlight"
        const val HIGHLIGHT_FROM_CLIP = "highlightFromClips"
        const val MY_CLIP = "my_clip"
        const val SOURCE_CLOUD = "cloud"
    }

    @SerializedName("attributes")
    var attributes: Attributes? = null

    @SerializedName("id")
    var id: String? = null

    @SerializedName("links")
    var links: Links? = null

    @SerializedName("type")
    var type: String? = null

    public class Urls {

        @SerializedName("clip")
        var clip: String? = null

        @SerializedName("thumbnail")
        var thumbnail: String? = null
    }

    public class DownloadUrls {
        @SerializedName("clip")
        var clip: String? = null
    }

    /**
     * Both times are Int and default to 0. A key missing inside a present duration object
     * therefore reads as 0, not as NOT_SET.
     */
    public class Duration {
        @SerializedName("endTime")
        var endTime: Int = 0

        @SerializedName("startTime")
        var startTime: Int = 0
    }

    public class Attributes {

        companion object {
            /**
             * Sentinel that getStartTime and getEndTime return when the whole duration object is
             * absent. It stays distinct from the 0 that Duration's own defaults give.
             */
            const val NOT_SET = -1L
        }

        @SerializedName("canBePublish")
        var canBePublish: Boolean? = null

        @SerializedName("clipType")
        var clipType: String? = null

        @SerializedName("createdAt")
        var createdAt: Date? = null

        @SerializedName("downloadUrls")
        var downloadUrls: DownloadUrls? = null

        @SerializedName("duration")
        var duration: Duration? = null

        @SerializedName("error")
        var error: String? = null

        @SerializedName("isPublish")
        var isPublish: Boolean? = null

        @SerializedName("name")
        var name: String? = null

        @SerializedName("status")
        var status: String? = null

        @SerializedName("streamName")
        var streamName: String? = null

        @SerializedName("target")
        var target: Target? = null

        @SerializedName("targetId")
        var targetId: String? = null

        @SerializedName("urls")
        var urls: Urls? = null

        @SerializedName("version")
        var version: Int = 0

        fun getThumbnail(): String? {
            return urls?.thumbnail
        }

        fun getUrl(): String? {
            return urls?.clip
        }

        fun getStartTime(): Long {
            // The Int is widened to Long. Example: duration {startTime: 12} gives 12, no duration
            // object gives -1, and a duration without startTime gives 0.
            return duration?.startTime?.toLong() ?: NOT_SET
        }

        fun getEndTime(): Long {
            return duration?.endTime?.toLong() ?: NOT_SET
        }

        fun getDownloadUrl(): String? {
            return downloadUrls?.clip
        }
    }

    public class Links {
        @SerializedName("self")
        var self: String? = null
    }

    public class Target {

        @SerializedName("clips")
        var clips: List<String>? = null

        @SerializedName("events")
        var events: List<String>? = null

        @SerializedName("tags")
        var tags: List<String>? = null
    }
}
