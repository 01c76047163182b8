/*
 * Converts between the app's EventLabel values and the status strings the API uses for filtering.
 * Single statuses come from EventsLabelStatus.toString(). Group filters are built once when the
 * object initializes, as comma-joined strings. fromEventLabelToStatus produces these strings, and
 * the String overload of fromStatusToEventLabel parses the same set back. The enum overload maps
 * one status to the label that groups it.
 */
package tv.syvonex.coaching.core.api.model.events

import android.util.Log
import tv.syvonex.coaching.core.presentation.model.EventLabel
import tv.syvonex.coaching.core.util.AndroidUtils
import java.util.Arrays

/**
 * EventLabel at API contains type; EventStatus. Instead of this EventLabel at app contains
 * more complex and detailed type.
 *
 *
 * The mapper serves to serialize/deserialize data.
 */
object EventLabelMapper {

    private const val TAG = "EventsLabelStatus"
    private const val SEPARATOR = ","
    /**
     * Evaluates to "upcoming,initializing", because the enum's toString returns its API value.
     */
    private val UPCOMING_AND_INIT: String = generateGroupLabel(
        EventsLabelStatus.UPCOMING,
        EventsLabelStatus.INITIALIZING
    )
    /**
     * Evaluates to "upcoming,initializing,live,vod".
     */
    private val SEARCH: String = generateGroupLabel(
        EventsLabelStatus.UPCOMING,
        EventsLabelStatus.INITIALIZING,
        EventsLabelStatus.LIVE,
        EventsLabelStatus.VOD
    )

    /**
     * Joins the statuses with SEPARATOR in argument order, with no trailing comma. It needs at
     * least one argument: with zero, the final index is -1 and the call throws.
     */
    private fun generateGroupLabel(vararg eventLabelStatuses: EventsLabelStatus): String {
        var stringResult = ""
        for (i in 0 until eventLabelStatuses.size - 1) {
            stringResult += eventLabelStatuses[i]
            stringResult += SEPARATOR
        }

        stringResult += eventLabelStatuses[eventLabelStatuses.size - 1]
        return stringResult
    }

    fun fromEventLabelToStatus(label: EventLabel): String {
        // Branches yield either an EventsLabelStatus or a prebuilt String, and the final toString
        // turns both into the API string; for example, LIVE gives "live".
        return when (label) {
            EventLabel.UPCOMING -> {
                EventsLabelStatus.UPCOMING
            }
            EventLabel.LIVE -> {
                EventsLabelStatus.LIVE
            }
            EventLabel.UPCOMING_AND_INIT -> {
                UPCOMING_AND_INIT
            }
            EventLabel.VOD -> {
                EventsLabelStatus.VOD
            }
            EventLabel.SEARCH -> {
                SEARCH
            }
            else -> {
                Log.e(TAG, "Cant map EventLabel to EventLabelStatus; label=$label")
                // After logging, an unmapped label falls back to its own toString.
                label
            }
        }.toString()
    }

    /**
     * Only five exact strings are accepted, with a case-sensitive match. Anything else throws
     * IllegalStateException.
     */
    fun fromStatusToEventLabel(eventLabelStatus: String?): List<EventLabel> {
        AndroidUtils.checkNotNullWithMessage(eventLabelStatus, "Can't parse;  eventLabelStatus == null")
        // Checks use whole-string equality, so "upcoming" matches only its own check, and a lone
        // "initializing" matches none.
        if (UPCOMING_AND_INIT == eventLabelStatus) {
            return Arrays.asList(EventLabel.UPCOMING_AND_INIT)
        }
        if (EventsLabelStatus.UPCOMING.toString() == eventLabelStatus) {
            return Arrays.asList(EventLabel.UPCOMING)
        }
        if (EventsLabelStatus.VOD.toString() == eventLabelStatus) {
            return Arrays.asList(EventLabel.VOD)
        }
        if (EventsLabelStatus.LIVE.toString() == eventLabelStatus) {
            return Arrays.asList(EventLabel.LIVE)
        }
        // The search group expands to three labels, not four, because upcoming and initializing
        // fold into UPCOMING_AND_INIT.
        if (SEARCH == eventLabelStatus) {
            return Arrays.asList(
                EventLabel.UPCOMING_AND_INIT,
                EventLabel.VOD,
                EventLabel.LIVE
            )
        }
        throw IllegalStateException("Can't parse;  eventLabelStatus = $eventLabelStatus")
    }

    fun fromStatusToEventLabel(label: EventsLabelStatus): EventLabel {
        return when (label) {
            // Both pre-live statuses collapse into one label, so this does not invert
            // fromEventLabelToStatus for EventLabel.UPCOMING.
            EventsLabelStatus.UPCOMING,
            EventsLabelStatus.INITIALIZING -> EventLabel.UPCOMING_AND_INIT

            EventsLabelStatus.LIVE -> EventLabel.LIVE
            EventsLabelStatus.VOD -> EventLabel.VOD
            EventsLabelStatus.MOVING_TO_VOD -> {
                Log.e(TAG, "Cant map EventLabel to EventLabelStatus; label=$label")
                EventLabel.UNDEFINED
            }
            else -> {
                Log.e(TAG, "Cant map EventLabel to EventLabelStatus; label=$label")
                EventLabel.UNDEFINED
            }
        }
    }
}
