/*
 * Immutable pairing of an event label with the number of events that carry it.
 */
package tv.syvonex.coaching.core.presentation.model.event;

import tv.syvonex.coaching.core.presentation.model.EventLabel;

public class EventsCounter {

    public final EventLabel label;
    public final int eventsCount;

    public EventsCounter(EventLabel label, int eventsCount) {
        this.label = label;
        this.eventsCount = eventsCount;
    }

}
