/*
 * Tracks Event entries together with downloaded and total counters.
 */
package tv.syvonex.coaching.core.presentation.model

class DownloadingEvent {
    private val events = ArrayList<Event>()
    var downloaded = 0L
    var total = 0L

    /**
     * Removing and then re-adding moves an equal event to the end and replaces it with the new
     * instance, which relies on Event equality.
     */
    fun addOrReplaceEvent(event: Event) {
        if (events.contains(event)) {
            events.remove(event)
        }

        events.add(event)
    }

    /**
     * Returns true only when every event has downloadId 0, and also when there are no events.
     */
    fun allDownloaded(): Boolean {
        events.forEach {
            if (it.downloadId != 0L) {
                return false
            }
        }
        return true
    }

    fun isFullyDownloaded(): Boolean {
        // A zero total never counts as finished: 0 of 0 gives false, while 500 of 500 gives true.
        return total > 0 && total == downloaded
    }

    fun isValid(): Boolean {
        return total != 0L && downloaded >= 0
    }

    fun removeEvent(event: Event) {
        events.remove(event)
    }

    override fun toString(): String {
        return "DownloadingEvent{" +
                "events=" + events.size +
                ", downloaded=" + downloaded +
                ", total=" + total +
                '}'
    }
}
