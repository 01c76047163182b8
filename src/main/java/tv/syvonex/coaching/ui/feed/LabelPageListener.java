/*
 * Ties endless scrolling to one label: each time the scroll listener asks for another page, the
 * presenter is asked to load more events for that label. The page number passed in is not used.
 */
package tv.syvonex.coaching.ui.feed;

import tv.syvonex.coaching.core.events.list.EventsContract;
import tv.syvonex.coaching.core.presentation.model.EventLabel;
import tv.syvonex.coaching.ui.helpers.EndlessScrollListener;

public class LabelPageListener extends EndlessScrollListener {

	private final EventsContract listPresenter;
	private final EventLabel label;

	public LabelPageListener(final EventsContract listPresenter,
	                         final EventLabel label) {
		this.listPresenter = listPresenter;
		this.label = label;
	}

	@Override
	public void loadPage(final int page) {
		listPresenter.loadMore(label);
	}
}
