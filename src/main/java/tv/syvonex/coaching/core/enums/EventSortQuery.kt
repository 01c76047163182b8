/*
 * Builds a comma-separated sort expression for event requests, where a leading minus marks
 * descending order. buildFor appends one startDateTime term according to the event label and
 * returns the builder's full contents.
 */
package tv.syvonex.coaching.core.enums

import tv.syvonex.coaching.core.presentation.model.EventLabel

class EventSortQuery {
    private val sortQuery: StringBuilder = StringBuilder()

    private fun appendAscending(field: String): EventSortQuery {
        // A comma goes only between terms, so a single term stands alone, e.g. "startDateTime" or
        // "-startDateTime".
        if (sortQuery.isNotEmpty()) {
            sortQuery.append(",")
        }
        sortQuery.append(field)
        return this
    }

    private fun appendDescending(field: String): EventSortQuery {
        if (sortQuery.isNotEmpty()) {
            sortQuery.append(",")
        }
        sortQuery.append("-$field")
        return this
    }

    val sortQueryString: String
        get() = sortQuery.toString()

    /**
     * UPCOMING, LIVE and UPCOMING_AND_INIT sort by earliest start first; VOD and every other label
     * sort latest first.
     */
    fun buildFor(type: EventLabel): String {
        when (type) {
            EventLabel.UPCOMING -> {
                appendAscending("startDateTime")
                return sortQueryString
            }
            EventLabel.LIVE -> {
                appendAscending("startDateTime")
                return sortQueryString
            }
            EventLabel.VOD -> {
                appendDescending("startDateTime")
                return sortQueryString
            }
            EventLabel.UPCOMING_AND_INIT -> {
               appendAscending("startDateTime")
               return sortQueryString
            }
            else -> {
                appendDescending("startDateTime")
                return sortQueryString
            }
        }
    }
}
