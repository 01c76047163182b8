/*
 * Lists clip kinds, and toString returns the camel-case value rather than the constant name.
 */
package tv.syvonex.coaching.core.analytics

enum class ClipType(val value: String) {
    CLIP("clip"),
    LOCAL_CLIP("localClip"),
    HIGHLIGHT_FROM_TAGS("highlightFromTags"),
    HIGHLIGHT_FROM_CLIPS("highlightFromClips");

    override fun toString(): String {
        return value
    }
}
