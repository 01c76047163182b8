/*
 * Marker type that adds nothing beyond ErrorView's error reporting.
 */
package tv.syvonex.coaching.core.auth;

import tv.syvonex.coaching.core.async.ErrorView;

public interface ScreenPresenter extends ErrorView {
}
