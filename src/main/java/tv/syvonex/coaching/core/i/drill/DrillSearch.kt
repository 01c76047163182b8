/*
 * Drill search event that sends DrillEvent's shared properties, with the drill name, followed by a
 * SearchResult boolean given by the caller.
 */
package tv.syvonex.coaching.core.i.drill

import tv.syvonex.coaching.core.analytics.MixpanelPropertyBuilder
import tv.syvonex.coaching.core.presentation.model.SportType

class DrillSearch(
    isCoaching: Boolean,
    sportType: SportType,
    eventName: String,
    mainBackendId: String,
    drillName: String,
    private val searchResult: Boolean
) : DrillEvent(isCoaching, sportType, eventName, mainBackendId, drillName) {

    override fun getEventName(): String {
        return "Drill_Search_UI"
    }

    override fun addProperties(properties: MixpanelPropertyBuilder): MixpanelPropertyBuilder {
        // Calling super first keeps the shared keys; without it, only SearchResult would be
        // written.
        super.addProperties(properties)
        properties.putBoolean("SearchResult", searchResult)
        return properties
    }
}
