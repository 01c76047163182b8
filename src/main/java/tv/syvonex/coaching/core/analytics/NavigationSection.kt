/*
 * Names app navigation sections. toString returns the private label, which is the only way callers
 * can read it.
 */
package tv.syvonex.coaching.core.analytics

enum class NavigationSection private constructor(private val value: String) {

    CONTROLLER("LiveController"),
    VIDEOS("Videos"),
    CALENDAR("Calendar"),
    MY_AREA("MyArea"),
    EVENTS_SEARCH("EventsSearch");

    override fun toString(): String {
        return value
    }
}
