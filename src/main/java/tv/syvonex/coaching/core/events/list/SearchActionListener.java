/*
 * Query-text listener that also receives expand and collapse events from a search view, returning
 * a boolean.
 */
package tv.syvonex.coaching.core.events.list;

import androidx.appcompat.widget.SearchView;

public interface SearchActionListener extends SearchView.OnQueryTextListener {

	boolean onSearchViewEvent(SearchViewEvent searchViewEvent);
}
