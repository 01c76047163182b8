/*
 * Labels where content comes from, and toString returns the value. MixpanelHelper.getSourceType
 * uses LIVE and VOD from here to report a source type.
 */
package tv.syvonex.coaching.core.analytics

enum class ContentSource(val value: String) {
    VOD("VOD"),
    LIVE("Live"),
    FAVORITE("Favorite"),
    DEMO("Demo"),
    CUT_CLIPS("CutClips"),
    PLAYERS("Players"),
    PREVIEW("Preview"),
    UPCOMING("Upcoming"),
    EVENTS_SEARCH("EventsSearch");

    override fun toString(): String {
        return value
    }
}
