/*
 * Models a shared-clip response that Gson fills by nesting: data holds one Clip, whose id sits
 * beside an Attributes object with the clip's name, status, type, stream, duration, URLs, creation
 * date, version, publish flags and target lists. Every field has a default, so keys missing from
 * the JSON leave null, or 0 for version.
 */
package tv.syvonex.coaching.core.api.model.share

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.Date

class GetSharedClipEntity {
    class Duration {
        @SerializedName("startTime")
        @Expose
        var startTime: Int? = null

        @SerializedName("endTime")
        @Expose
        var endTime: Int? = null
    }

    class DownloadUrls {
        @SerializedName("clip")
        @Expose
        var clip: String? = null
    }

    class Urls {
        @SerializedName("clip")
        @Expose
        var clip: String? = null

        @SerializedName("thumbnail")
        @Expose
        var thumbnail: String? = null
    }

    class Target {
        @SerializedName("clips")
        var clips: List<String>? = null

        @SerializedName("tags")
        var tags: List<String>? = null

        @SerializedName("events")
        var events: List<String>? = null
    }

    class Attributes {
        @SerializedName("name")
        @Expose
        var name: String? = null

        @SerializedName("status")
        @Expose
        var status: String? = null

        @SerializedName("streamName")
        @Expose
        var streamName: String? = null

        @SerializedName("targetId")
        @Expose
        var targetId: String? = null

        @SerializedName("clipType")
        @Expose
        var clipType: String? = null

        @SerializedName("duration")
        @Expose
        var duration: Duration? = null

        @SerializedName("urls")
        @Expose
        var urls: Urls? = null

        /**
         * The property name differs from the JSON key; only the SerializedName value binds it to
         * downloadUrls.
         */
        @SerializedName("downloadUrls")
        @Expose
        var downloadUrs: DownloadUrls? = null

        @SerializedName("clipSource")
        @Expose
        var clipSource: String? = null

        /**
         * Gson converts the server's date text into a Date, so that text must match the date
         * format Gson is set up with.
         */
        @SerializedName("createdAt")
        @Expose
        var createdAt: Date? = null

        /**
         * A non-null Int, so a missing key leaves 0 rather than null.
         */
        @SerializedName("version")
        @Expose
        var version = 0

        @SerializedName("canBePublish")
        var canBePublish: Boolean? = null

        @SerializedName("isPublish")
        var isPublish: Boolean? = null

        @SerializedName("target")
        var target: Target? = null
    }

    class Clip {
        @SerializedName("id")
        @Expose
        var id: String? = null

        @SerializedName("attributes")
        @Expose
        var attributes: Attributes? = null
    }

    class Data {
        @SerializedName("clip")
        @Expose
        var clip: Clip? = null
    }

    @SerializedName("data")
    @Expose
    var data: Data? = null
}
