/*
 * Timeline kinds whose toString returns the value string instead of the constant name.
 */
package tv.syvonex.coaching.core.analytics

enum class TimelineType(val value: String) {
    REALTIME("RealTime"),
    TIMELINE_VOD("TimelineVOD"),
    TIMELINE_LIVE("TimelineLive");

    override fun toString(): String {
        return value
    }
}
