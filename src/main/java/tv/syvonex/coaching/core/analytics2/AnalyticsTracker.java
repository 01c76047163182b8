/*
 * Contract for recording named events and screen views, and for reporting errors through
 * ErrorView.
 */
package tv.syvonex.coaching.core.analytics2;

import tv.syvonex.coaching.core.async.ErrorView;

public interface AnalyticsTracker extends ErrorView {
    void trackEvent(String title, String description);

    void trackScreen(String screenName);
}
