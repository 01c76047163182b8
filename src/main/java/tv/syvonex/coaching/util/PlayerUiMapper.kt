/*
 * Maps app event and sport enums onto the player UI models. A stream state comes from the label
 * status when one is given, one to one. Otherwise it is derived from the event label. Sport types
 * map one to one except UNDEFINED. Each when is an exhaustive expression over an enum, so a new
 * enum constant must be mapped here before the code compiles.
 */
package tv.syvonex.coaching.util

import com.syvonex.core.model.SportType2
import com.syvonex.playerui.model.StreamState
import tv.syvonex.coaching.core.api.model.events.EventsLabelStatus
import tv.syvonex.coaching.core.presentation.model.EventLabel
import tv.syvonex.coaching.core.presentation.model.SportType

@Suppress("Detekt.ComplexMethod", "Detekt.WHEN_ENUM_CAN_BE_IF")
object PlayerUiMapper {
    fun toPlayerStatus(
        selectedEventLabel: EventLabel,
        selectedEventLabelStatus: EventsLabelStatus?
    ): StreamState {
        // A null status falls through to the label-based mapping below.
        return selectedEventLabelStatus?.let {
            when (it) {
                EventsLabelStatus.UPCOMING -> StreamState.UPCOMING

                EventsLabelStatus.INITIALIZING -> StreamState.INITIALIZING

                EventsLabelStatus.LIVE -> StreamState.LIVE

                EventsLabelStatus.MOVING_TO_VOD -> StreamState.MOVING_TO_VOD

                EventsLabelStatus.VOD -> StreamState.VOD

                EventsLabelStatus.UNDEFINED -> StreamState.UNDEFINED
            }
        }
            ?: when (selectedEventLabel) {
                // Upcoming labels map to LIVE here, not UPCOMING; e.g. a null status with
                // UPCOMING_AND_INIT gives LIVE.
                EventLabel.UPCOMING, EventLabel.UPCOMING_AND_INIT, EventLabel.LIVE -> StreamState.LIVE

                // Favourite, demo, download and clip labels all play as recorded video.
                EventLabel.FAVORITE, EventLabel.DEMO, EventLabel.DOWNLOADED_VIDEOS, EventLabel.MY_CLIPS, EventLabel.CLIPS,
                EventLabel.REMOTE_CLIPS,
                EventLabel.DEMO_DEFAULT,
                EventLabel.DEMO_PERSONAL,
                EventLabel.DOWNLOAD_FAVORITE,
                EventLabel.VOD -> StreamState.VOD

                // Search results carry no stream state of their own.
                EventLabel.UNDEFINED, EventLabel.SEARCH -> StreamState.UNDEFINED
            }
    }

    fun toSportType(sportType: SportType) = when (sportType) {
        SportType.OTHER -> SportType2.OTHER
        SportType.SOCCER -> SportType2.SOCCER
        SportType.BASKETBALL -> SportType2.BASKETBALL
        SportType.HANDBALL -> SportType2.HANDBALL
        SportType.HOCKEY -> SportType2.HOCKEY
        SportType.VOLLEYBALL -> SportType2.VOLLEYBALL
        SportType.BEACH_VOLLEYBALL -> SportType2.BEACH_VOLLEYBALL
        SportType.RUGBY -> SportType2.RUGBY
        SportType.AMERICAN_FOOTBALL -> SportType2.AMERICAN_FOOTBALL
        SportType.FIELD_HOCKEY -> SportType2.FIELD_HOCKEY
        SportType.ROLLER_HOCKEY -> SportType2.ROLLER_HOCKEY
        SportType.FUTSAL -> SportType2.FUTSAL
        SportType.WRESTLING -> SportType2.WRESTLING
        SportType.LACROSSE -> SportType2.LACROSSE
        SportType.GYMNASTIC -> SportType2.GYMNASTIC
        SportType.BASEBALL -> SportType2.BASEBALL
        SportType.SNOOKER -> SportType2.SNOOKER
        // The app's UNDEFINED sport becomes the player's UNSUPPORTED value.
        SportType.UNDEFINED -> SportType2.UNSUPPORTED
    }
}
