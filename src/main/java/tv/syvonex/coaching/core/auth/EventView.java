/*
 * Receives PlaylistModel updates and, through ErrorView, any errors that come with them.
 */
package tv.syvonex.coaching.core.auth;

import tv.syvonex.coaching.core.async.ErrorView;
import tv.syvonex.coaching.core.entity.PlaylistModel;

public interface EventView extends ErrorView {
    void onEvent(PlaylistModel event);
}
