/*
 * Video type whose toString gives the lowercase wire value.
 */
package analytics.request.api.body

enum class VideoType(val value : String) {
    LIVE("live"),
    VOD("vod");


    override fun toString(): String {
        return value
    }

    companion object
}
