/*
 * Holds two optional URLs, one for a controller and one for a scoreboard.
 */
package tv.syvonex.coaching.core.presentation.model

class ManualConfigurationLink {
    var controllerUrl: String? = null
    var scoreboardUrl: String? = null

}
