/*
 * The two labels a created team can fill; each constant's string is a constructor parameter only,
 * not stored.
 */
package tv.syvonex.coaching.core.team

enum class TeamLabelType(label: String) {
    HOME_TEAM_LABEL("home_team_label"),
    GUEST_TEAM_LABEL("guest_team_label")
}
