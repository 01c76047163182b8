/*
 * Sync flags whose toString returns the label, so NOT_SYNC prints "not_sync" rather than its enum
 * name.
 */
package api.request

enum class SyncType(private val label: String) {
    SYNC("sync"), NOT_SYNC("not_sync");

    override fun toString(): String {
        return label
    }

    companion object
}
