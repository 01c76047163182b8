/*
 * Maps each SportType to the drawable resource id of its event icon, falling back to the generic
 * icon for any value without its own entry.
 */
package tv.syvonex.coaching.ui.helpers

import android.util.Log

import tv.syvonex.coaching.R
import tv.syvonex.coaching.core.presentation.model.SportType

object SportTypeIconMapper {
    fun getSportTypeIcon(type: SportType): Int {
        return when(type) {
            // SOCCER uses the football icon.
            SportType.SOCCER -> R.drawable.icv_event_sport_type_football
            SportType.BASKETBALL -> R.drawable.icv_event_sport_type_basketball
            SportType.HANDBALL -> R.drawable.icv_event_sport_type_handball
            SportType.RUGBY -> R.drawable.icv_event_sport_type_rugby
            SportType.VOLLEYBALL -> R.drawable.icv_event_sport_type_volleyball
            SportType.AMERICAN_FOOTBALL -> R.drawable.icv_event_sport_type_american_football
            SportType.HOCKEY -> R.drawable.icv_event_sport_type_hockey
            SportType.FIELD_HOCKEY -> R.drawable.icv_event_sport_type_field_hockey
            SportType.FUTSAL -> R.drawable.icv_event_sport_type_futsal
            SportType.ROLLER_HOCKEY -> R.drawable.icv_event_sport_type_roller_hockey
            SportType.WRESTLING -> R.drawable.icv_event_sport_type_wrestling
            SportType.GYMNASTIC -> R.drawable.icv_event_sport_type_gymnastic
            SportType.LACROSSE -> R.drawable.icv_event_sport_type_lacrosse
            SportType.BASEBALL -> R.drawable.icv_event_sport_type_baseball
            SportType.BEACH_VOLLEYBALL -> R.drawable.icv_event_sport_type_beach_volleyball
            SportType.SNOOKER -> R.drawable.icv_event_sport_type_snooker
            SportType.OTHER -> R.drawable.icv_event_sport_type_other
            else -> {
                // Any SportType not listed above is logged as an error and gets the same icon as
                // OTHER, so callers always receive a usable drawable id.
                Log.e("SportTypeHelper", "Not supported sport type in clubs adapter. sportType = $type")
                R.drawable.icv_event_sport_type_other
            }
        }
    }
}
