/*
 * Marker type that adds nothing beyond ErrorView's error reporting.
 */
package tv.syvonex.coaching.core.reporting;

import tv.syvonex.coaching.core.async.ErrorView;

public interface CrashReporter extends ErrorView {
}
