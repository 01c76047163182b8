/*
 * Names two clip entry points, and toString returns each one's display label.
 */
package tv.syvonex.coaching.core.analytics

enum class ClipEntryPoint private constructor(val value: String) {

    MY_CLIPS("My Clips"), EDIT_CLIP("Edit Clip");

    override fun toString(): String {
        return value
    }
}
