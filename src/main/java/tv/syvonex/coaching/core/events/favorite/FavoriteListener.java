/*
 * Receives the results of a favorite toggle: the refreshed user profile and the settled event.
 */
package tv.syvonex.coaching.core.events.favorite;

import tv.syvonex.coaching.core.entity.PlaylistModel;
import tv.syvonex.coaching.core.presentation.model.Event;

public interface FavoriteListener {
	void onUserInfoUpdated(PlaylistModel model);

	void onEventUpdated(Event event);
}
