/*
 * Player view contract: show an Event, stop playback or reset, plus the error callbacks inherited
 * from ErrorView.
 */
package tv.syvonex.coaching.core.async.sources;

import tv.syvonex.coaching.core.async.ErrorView;
import tv.syvonex.coaching.core.presentation.model.Event;

public interface EventPlayerView  extends ErrorView {
    /**
     * Show particular Event in player UI.
     */
    void showEvent(Event event);

    void stopPlayback();

    void reset();
}
