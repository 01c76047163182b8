/*
 * Team creation event that adds an ImageSource entry to TeamEvent's team properties, or checks for
 * that key when no image source is given.
 */
package tv.syvonex.coaching.core.i.team

import tv.syvonex.coaching.core.analytics.ImageSource
import tv.syvonex.coaching.core.analytics.MixpanelPropertyBuilder
import tv.syvonex.coaching.core.analytics.TeamType

class NewTeamCreated(
    teamName: String?,
    teamId: String?,
    teamType: TeamType,
    tenant: String?,
    isCoaching: Boolean,
    clubName: String?,
    private val imageSource: ImageSource? = null
) : TeamEvent(teamName, teamId, teamType, tenant, isCoaching, clubName) {

    override fun getEventName(): String = "NewTeam_Created_SE"

    override fun addProperties(properties: MixpanelPropertyBuilder): MixpanelPropertyBuilder {
        // A null imageSource leads to checkPresent on the key instead of a put. Unlike the drill
        // events, this key is handled before super's keys.
        if (imageSource == null)
            properties.checkPresent("ImageSource")
        else
            properties.putEnum("ImageSource", imageSource)
        super.addProperties(properties)
        return properties
    }
}
