/*
 * Error-capable view that is told to place an event under a label or to drop an event.
 */
package tv.syvonex.coaching.core.events.list;

import tv.syvonex.coaching.core.async.ErrorView;
import tv.syvonex.coaching.core.presentation.model.Event;
import tv.syvonex.coaching.core.presentation.model.EventLabel;

public interface EventLabelView extends ErrorView {
	void addEventToLabel(Event item, EventLabel label);

	void removeEvent(Event event);

}
