package tv.syvonex.coaching.core.async.listeners;

import tv.syvonex.coaching.core.async.ErrorView;

/**
 * Listener for refresh completion; failures are reported through the ErrorView callbacks.
 */
public interface RefreshListener extends ErrorView{
    /**
     * Callback called upon all stuff finished.
     */
    void onFinished();
}
