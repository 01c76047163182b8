/*
 * Immutable message that carries whether a search view was expanded or collapsed.
 */
package tv.syvonex.coaching.core.events.list;

public class SearchViewEvent {

	public enum SearchViewState {
		VIEW_EXPANDED,
		VIEW_COLLAPSED
	}

	public final SearchViewState state;

	public SearchViewEvent(SearchViewState state) {
		this.state = state;
	}
}
