package tv.syvonex.coaching.ui.feed;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

import tv.syvonex.coaching.core.presentation.model.Event;
import tv.syvonex.coaching.core.util.AndroidUtils;

/**
 * Compares two event lists. areItemsTheSame treats events with equal unique ids as the same
 * item, while areContentsTheSame decides through areSame. getNewListSize() counts the new list and
 * getOldListSize() the old one. Both lists are expected to be non-null.
 */
public class EventDiffCallback extends DiffUtil.Callback {

    private final List<Event> oldList;
    private final List<Event> newList;

    public EventDiffCallback(List<Event> oldList, List<Event> newList) {
        this.oldList = oldList;
        AndroidUtils.checkNotNullWithMessage(oldList, "List cannot be null");
        this.newList = newList;
        AndroidUtils.checkNotNullWithMessage(oldList, "List cannot be null");
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        Event oldEvent = oldList.get(oldItemPosition);
        Event newEvent = newList.get(newItemPosition);
        return oldEvent.areSame(newEvent);
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        Event oldEvent = oldList.get(oldItemPosition);
        Event newEvent = newList.get(newItemPosition);

        return oldEvent.getUniqueId().equals(newEvent.getUniqueId());
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }
}
