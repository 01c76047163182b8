/*
 * Base for drill events: subclasses pass the shared fields through the protected constructor, and
 * those that override addProperties call this version first.
 */
package tv.syvonex.coaching.core.i.drill

import tv.syvonex.coaching.core.analytics.MixpanelPropertyBuilder
import tv.syvonex.coaching.core.analytics.TrackedEvent
import tv.syvonex.coaching.core.presentation.model.SportType

abstract class DrillEvent protected constructor(
    private val isCoaching: Boolean,
    private val sportType: SportType,
    private val eventName: String,
    private val mainBackendId: String,
    private val drillName: String?,
    private val isMasked: Boolean = false
) : TrackedEvent() {

    override fun addProperties(properties: MixpanelPropertyBuilder): MixpanelPropertyBuilder {
        properties.putBoolean("IsCoaching", isCoaching)
        properties.putString("SportType", sportType.name)
        // Sends the constructor argument, which is separate from the fixed name each subclass
        // returns from getEventName.
        properties.putString("EventName", eventName)
        properties.putString("MainBackendId", mainBackendId)

        // drillName may be null; isMasked defaults to false and only DrillSelectorClicked passes
        // true.
        properties.putString("DrillName", drillName, isMasked)
        return properties
    }
}
