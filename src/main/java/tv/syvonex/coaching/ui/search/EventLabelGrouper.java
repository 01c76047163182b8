/*
 * Extends SearchQueryProvider with one operation: given a SearchActionListener, it returns events
 * as lists keyed by EventLabel.
 */
package tv.syvonex.coaching.ui.search;

import java.util.List;
import java.util.Map;

import tv.syvonex.coaching.core.events.list.SearchActionListener;
import tv.syvonex.coaching.core.presentation.model.Event;
import tv.syvonex.coaching.core.presentation.model.EventLabel;

public interface EventLabelGrouper extends SearchQueryProvider {

    Map<EventLabel, List<Event>> groupEventsByLabel(SearchActionListener eventListener);
}
