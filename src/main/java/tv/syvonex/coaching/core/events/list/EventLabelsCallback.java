/*
 * Data view extended with callbacks for updated tag strings, per-label event lists and a finished
 * refresh; EventLabelsPresenter implements it internally.
 */
package tv.syvonex.coaching.core.events.list;

import java.util.List;
import java.util.Set;

import tv.syvonex.coaching.core.async.DataView;
import tv.syvonex.coaching.core.presentation.model.Event;
import tv.syvonex.coaching.core.presentation.model.EventLabel;

public interface EventLabelsCallback<T> extends DataView<T> {
	void onTagsUpdated(Set<String> strings);

	void onEventsLoaded(EventLabel label, List<Event> events);


	void onRefreshed();
}
