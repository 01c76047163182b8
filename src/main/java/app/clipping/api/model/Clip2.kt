/*
 * Gson data model for one clip, filled from the JSON keys named in the annotations. Every field is
 * nullable and stays null when its key is absent. Addresses sit in ClipUrls, which holds one
 * ClipFiles (clip and thumbnail) for each format, mp4 or m3u8. ClipDuration carries the start and
 * end times. userId and clipType are read from the JSON but are private, so code outside this
 * class cannot see them.
 */
package app.clipping.api.model

import com.google.gson.annotations.SerializedName
import java.util.Date

class Clip2 {
    @SerializedName("id")
    val id: String? = null

    @SerializedName("urls")
    val urls: ClipUrls? = null

    @SerializedName("duration")
    val duration: ClipDuration? = null

    @SerializedName("targetId")
    val targetId: String? = null

    @SerializedName("name")
    val name: String? = null

    @SerializedName("streamName")
    val streamName: String? = null

    @SerializedName("userId")
    private val userId: String? = null

    @SerializedName("status")
    val status: String? = null

    @SerializedName("createdAt")
    val createdAt: Date? = null

    @SerializedName("clipType")
    private val clipType: String? = null

    class ClipUrls {
        @SerializedName("mp4")
        val mp4: ClipFiles? = null

        @SerializedName("m3u8")
        val m3u8: ClipFiles? = null
    }

    class ClipFiles {
        @SerializedName("clip")
        val clip: String? = null

        @SerializedName("thumbnail")
        val thumbnail: String? = null
    }

    class ClipDuration {
        @SerializedName("startTime")
        val startTime: Long? = null

        @SerializedName("endTime")
        val endTime: Long? = null
    }
}
