/*
 * Stream kinds whose toString returns the lowercase label, so VOD prints "vod" rather than its
 * enum name.
 */
package api.request

enum class StreamType(private val label: String) {
    LIVE("live"), VOD("vod");

    override fun toString(): String {
        return label
    }

    companion object
}
