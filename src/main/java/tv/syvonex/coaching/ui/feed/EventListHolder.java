/*
 * Keeps one label's events together with a loading flag and a fixed count of extra rows, so
 * getCount returns the list size plus those extras. For example, 5 events with the default of 1
 * extra give a count of 6.
 */
package tv.syvonex.coaching.ui.feed;

import java.util.ArrayList;
import java.util.List;

import tv.syvonex.coaching.core.presentation.model.Event;
import tv.syvonex.coaching.core.presentation.model.EventLabel;

class EventListHolder {

	private List<Event> eventList;
	private final EventLabel label;
	private boolean loading;
	final int extraItems;

	EventListHolder(List<Event> eventList, EventLabel eventLabel) {
		this(eventList, eventLabel, 1);
	}

	/**
	 * Copies the given events into a new ArrayList, so later changes to the caller's list do not
	 * show here. A null list throws in addAll.
	 */
	EventListHolder(final List<Event> eventList, final EventLabel eventLabel, int items) {
		this.eventList = new ArrayList<>();
		this.eventList.addAll(eventList);
		this.label = eventLabel;
		extraItems = items;
	}

	public EventLabel getLabel() {
		return label;
	}

	public int getCount() {
		return eventList.size() + extraItems;
	}

	void setLoading(boolean loading) {
		this.loading = loading;
	}

	boolean isLoading() {
		return loading;
	}

	/**
	 * Unlike the constructor, this keeps the given list itself rather than a copy. Null is
	 * replaced by an empty list, so getCount never meets null.
	 */
	public void setEventList(List<Event> eventList) {
		if (eventList == null) {
			this.eventList = new ArrayList<>(); // empty
		} else {
			this.eventList = eventList;
		}
	}

	List<Event> getEventList() {
		return eventList;
	}

	@Override
	public String toString() {
		return "ListObject{" +
				"eventList=" + (eventList == null ? "NULL" : eventList.size()) +
				", label=" + label +
				", isLoading=" + loading +
				'}';
	}
}
