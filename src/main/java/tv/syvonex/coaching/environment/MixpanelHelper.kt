/*
 * Maps an integer tab index and an EventLabel to the string values sent as Mixpanel properties,
 * and picks the Mixpanel token for the current environment. trackPageView runs both lookups and
 * writes the results into a JSONObject built by MixpanelPropertyBuilder on top of optional caller
 * metadata. getNavigationPage and getFeedPage each run one lookup on its own. When a lookup finds
 * no match, it logs the problem and reports an IllegalStateException to the injected
 * ErrorReporter. It then carries on with a missing key or a null result instead of throwing.
 */
package tv.syvonex.coaching.environment

import android.content.Context
import android.util.Log
import org.json.JSONObject
import tv.syvonex.coaching.R
import tv.syvonex.coaching.core.analytics.ContentSource
import tv.syvonex.coaching.core.analytics.MixpanelPropertyBuilder
import tv.syvonex.coaching.core.analytics.NavigationSection
import tv.syvonex.coaching.core.data.realm.EventsHelper
import tv.syvonex.coaching.core.enums.ApiHelper
import tv.syvonex.coaching.core.enums.EnvironmentType
import tv.syvonex.coaching.core.presentation.model.EventLabel
import tv.syvonex.coaching.core.util.ErrorReporter

/**
 * The ErrorReporter receives every lookup failure through onFatalError, and is also handed to each
 * MixpanelPropertyBuilder created here.
 */
class MixpanelHelper(private val tracker: ErrorReporter) {

    companion object {
        private const val logTag = "MPHelper"

        /**
         * Development and staging keep the initial literal, and production reads
         * mixpanel_production_key from resources. Any other environment type logs an error and
         * also keeps the literal. The result is never null despite the nullable return type.
         */
        fun getMixpanelToken(context: Context, apiHelper: ApiHelper): String? {
            var mixpanelToken = "MIXPANEL_TOKEN_PLACEHOLDER"
            when (apiHelper.getEnvironmentType()) {
                EnvironmentType.DEVELOPMENT,
                EnvironmentType.STAGING -> {}
                EnvironmentType.PRODUCTION -> mixpanelToken = context.getString(R.string.mixpanel_production_key)
                else -> {
                    Log.e(logTag, "Please check EnvironmentType. Returned type wrong. type = " + apiHelper.getEnvironmentType())
                }
            }
            return mixpanelToken
        }
    }

    @JvmOverloads
    fun trackPageView(tabIndex: Int, eventLabel: EventLabel, metaData: JSONObject? = null): JSONObject {
        var feedPage: String? = null
        // The label checks run in order and the first match wins, so a label that satisfies
        // isLiveLabel and a later predicate is reported as LIVE. If nothing matches, feedPage
        // stays null. These values come from the enum's toString(), while getFeedPage uses its
        // value property.
        if (EventsHelper.isLiveLabel(eventLabel)) {
            feedPage = ContentSource.LIVE.toString()
        } else if (EventsHelper.isVodLabel(eventLabel)) {
            feedPage = ContentSource.VOD.toString()
        } else if (EventsHelper.isSavedLabel(eventLabel)) {
            feedPage = ContentSource.FAVORITE.toString()
        } else if (EventsHelper.isDemoLabel(eventLabel)) {
            feedPage = ContentSource.DEMO.toString()
        } else if (EventsHelper.isClipLabelOnly(eventLabel)) {
            feedPage = ContentSource.CUT_CLIPS.toString()
        } else if (EventsHelper.isUpcomingLabel(eventLabel)) {
            feedPage = ContentSource.UPCOMING.toString()
        } else if (EventsHelper.isSearchLabel(eventLabel)) {
            feedPage = ContentSource.EVENTS_SEARCH.toString()
        }

        var navigationPage: String? = null
        // Indexes 0 to 3 and 5 map to sections, so tabIndex 2 gives CALENDAR. For -1, 4 and every
        // other index this only logs and leaves navigationPage null, which the check below turns
        // into an error report.
        when (tabIndex) {
            -1, 4 -> {
                Log.e(logTag, "Unknown feedPage tabIndex" + tabIndex)
            }
            0 -> navigationPage = NavigationSection.CONTROLLER.toString()
            1 -> navigationPage = NavigationSection.VIDEOS.toString()
            2 -> navigationPage = NavigationSection.CALENDAR.toString()
            3 -> navigationPage = NavigationSection.MY_AREA.toString()
            5 -> navigationPage = NavigationSection.EVENTS_SEARCH.toString()
            else -> {
                Log.e(logTag, "Unknown feedPage tabIndex" + tabIndex)
            }
        }

        // metaData is the starting content, so caller-supplied properties sit alongside the two
        // keys added below.
        val propertyBuilder = MixpanelPropertyBuilder(tracker, metaData)

        // A missing value is reported but not thrown: the returned object just lacks the
        // NavigationPage key, and the FeedPage step still runs.
        if (navigationPage != null) {
            propertyBuilder.putString("NavigationPage", navigationPage)
        } else {
            val errorMsg = "Cant create log to Mixpanel because of missing navigationPage data. navigationMenuPage = " + tabIndex

            Log.e(logTag, errorMsg)
            tracker.onFatalError(IllegalStateException(errorMsg))
        }

        if (feedPage != null) {
            propertyBuilder.putString("FeedPage", feedPage)
        } else {
            val errorMsg = "Cant create log to Mixpanel because of missing feedPage data. eventLabel = " + eventLabel

            Log.e(logTag, errorMsg)
            tracker.onFatalError(IllegalStateException(errorMsg))
        }

        // When both lookups fail, this holds only the metaData content, and two error reports have
        // been sent.
        return propertyBuilder.getProperties()
    }


    /**
     * Uses the same index mapping as trackPageView. Returns null after reporting for -1, 4, or any
     * index outside 0 to 3 and 5.
     */
    fun getNavigationPage(navigationMenuPage: Int): String? {
        var navigationPage: String? = null

        when (navigationMenuPage) {
            -1, 4 -> {
                Log.e(logTag, "Unknown navigationMenuPage navigationMenuPage" + navigationMenuPage)
            }
            0 -> navigationPage = NavigationSection.CONTROLLER.toString()
            1 -> navigationPage = NavigationSection.VIDEOS.toString()
            2 -> navigationPage = NavigationSection.CALENDAR.toString()
            3 -> navigationPage = NavigationSection.MY_AREA.toString()
            5 -> navigationPage = NavigationSection.EVENTS_SEARCH.toString()
            else -> {
                Log.e(logTag, "Unknown navigationMenuPage navigationMenuPage" + navigationMenuPage)
            }
        }

        if (navigationPage == null) {
            val errorMsg = "Cant create log to Mixpanel because of missing navigationPage data. navigationMenuPage = " + navigationMenuPage

            Log.e(logTag, errorMsg)
            tracker.onFatalError(IllegalStateException(errorMsg))
        }

        return navigationPage
    }

    /**
     * Runs the same ordered label checks as trackPageView but returns the enum's value. Returns
     * null after reporting when no predicate matches.
     */
    fun getFeedPage(eventLabel: EventLabel): String? {
        var feedPage: String? = null
        if (EventsHelper.isLiveLabel(eventLabel)) {
            feedPage = ContentSource.LIVE.value
        } else if (EventsHelper.isVodLabel(eventLabel)) {
            feedPage = ContentSource.VOD.value
        } else if (EventsHelper.isSavedLabel(eventLabel)) {
            feedPage = ContentSource.FAVORITE.value
        } else if (EventsHelper.isDemoLabel(eventLabel)) {
            feedPage = ContentSource.DEMO.value
        } else if (EventsHelper.isClipLabelOnly(eventLabel)) {
            feedPage = ContentSource.CUT_CLIPS.value
        } else if (EventsHelper.isUpcomingLabel(eventLabel)) {
            feedPage = ContentSource.UPCOMING.value
        } else if (EventsHelper.isSearchLabel(eventLabel)) {
            feedPage = ContentSource.EVENTS_SEARCH.value
        }

        if (feedPage == null) {
            val errorMsg = "Cant create log to Mixpanel because of missing feedPage data. eventLabel = " + eventLabel

            Log.e(logTag, errorMsg)
            tracker.onFatalError(IllegalStateException(errorMsg))
        }

        return feedPage
    }
}
