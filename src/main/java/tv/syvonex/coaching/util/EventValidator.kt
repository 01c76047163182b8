/*
 * True only for a non-null event whose sport type is not UNDEFINED.
 */
package tv.syvonex.coaching.util

import tv.syvonex.coaching.core.presentation.model.Event
import tv.syvonex.coaching.core.presentation.model.SportType

object EventValidator {

    fun hasKnownSport(event: Event?): Boolean = event != null && event.sportType != SportType.UNDEFINED
}
