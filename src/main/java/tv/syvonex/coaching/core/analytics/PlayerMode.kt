/*
 * Viewing modes whose toString labels MixpanelHelper sends as StreamType.
 */
package tv.syvonex.coaching.core.analytics

enum class PlayerMode private constructor(private val value: String) {

    HD("HD"), PANO("Pano"), HIGHLIGHT("Highlights"), ALL("All");

    override fun toString(): String {
        return value
    }

    companion object
}
