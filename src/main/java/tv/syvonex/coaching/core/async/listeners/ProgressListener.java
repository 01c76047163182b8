/*
 * Error-capable view with a single onReady() signal.
 */
package tv.syvonex.coaching.core.async.listeners;

import tv.syvonex.coaching.core.async.ErrorView;

public interface ProgressListener extends ErrorView{
    void onReady();
}
