/*
 * Base for drill export events, carrying the same shared fields as DrillEvent but without a drill
 * name or masking flag.
 */
package tv.syvonex.coaching.core.i.drill

import tv.syvonex.coaching.core.analytics.MixpanelPropertyBuilder
import tv.syvonex.coaching.core.analytics.TrackedEvent
import tv.syvonex.coaching.core.presentation.model.SportType

abstract class DrillExportEvent protected constructor(
    private val isCoaching: Boolean,
    private val sportType: SportType,
    private val eventName: String,
    private val mainBackendId: String,
) : TrackedEvent() {

    override fun addProperties(properties: MixpanelPropertyBuilder): MixpanelPropertyBuilder {
        properties.putBoolean("IsCoaching", isCoaching)
        properties.putString("SportType", sportType.name)
        properties.putString("EventName", eventName)
        // No DrillName key is written. Because no export subclass overrides this method, every
        // export event sends exactly these four properties.
        properties.putString("MainBackendId", mainBackendId)
        return properties
    }
}
