/*
 * Loads events for two labels through two EventsPresenter instances and hands the view one merged
 * list under the first label. start runs only the first loader. Each result lands in the private
 * callback, which stores non-empty lists in labelEvents and clears the label from pendingLabels.
 * Once nothing is pending, it merges the lists in label order. While the merge holds fewer than 10
 * events it calls loadMore, which pages the first label, then pages or starts the second; reset
 * runs before each start or refresh, so stale pending entries and lists are dropped.
 */
package tv.syvonex.coaching.core.events.list;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import tv.syvonex.coaching.core.data.realm.EventsHelper;
import tv.syvonex.coaching.core.di.AppComponent;
import tv.syvonex.coaching.core.presentation.model.Event;
import tv.syvonex.coaching.core.presentation.model.EventLabel;
import tv.syvonex.coaching.core.enums.TimeoutHelper;

public class EventLabelsPresenter implements EventsContract {

    private final List<EventLabel> labels = new ArrayList<>();
    private EventLabelsCallback<EventLabel> view;

    private TimeoutHelper labelStore;

    private boolean started = false;
    /**
     * Set once the second loader has been started, so loadMore starts it at most once per reset.
     */
    private boolean secondLoaded = false;

    private EventsPresenter firstLoader;
    private EventsPresenter secondLoader;

    /**
     * Labels whose load is outstanding; the merged list is delivered only when this is empty.
     */
    private List<EventLabel> pendingLabels = new LinkedList<>();

    private Map<EventLabel, List<Event>> labelEvents = new HashMap<>();

    private static final String TAG = "f";

    /**
     * labels must hold at least two entries, since indexes 0 and 1 are read here; only those two
     * labels get a loader.
     */
    public EventLabelsPresenter(EventLabelsCallback<EventLabel> callback, AppComponent appComponent, EventsHelper eventsHelper, List<EventLabel> labels) {
        this.view = callback;
        this.labels.addAll(labels);

        labelStore = appComponent.getTimeoutHelper();

        // this.callback is already set here because field initializers run before the constructor
        // body.
        firstLoader = new EventsPresenter(this.callback, eventsHelper, Collections.singletonList(labels.get(0)), false, null, appComponent);
        secondLoader = new EventsPresenter(this.callback, eventsHelper, Collections.singletonList(labels.get(1)), false, null, appComponent);
    }

    private final EventLabelsCallback<EventLabel> callback = new EventLabelsCallback<EventLabel>() {
        @Override
        public void onComplete2() {
            if (view != null) {
                view.onComplete2();
            }
        }

        @Override
        public void onTagsUpdated(Set<String> strings) {

        }

        @Override
        public void onSuccess(EventLabel owner) {
            pendingLabels.remove(owner);
            // Success is reported once, for the first label, after every pending load has
            // reported.
            if (pendingLabels.isEmpty() && view != null) {
                view.onSuccess(firstLabel());
            }
        }

        @Override
        public void showError(String message) {
            if (view != null) {
                view.showError(message);
            }
        }

        @Override
        public void onUpdate(EventLabel owner) {
            // Updates for the second label are not forwarded.
            if (firstLabel().equals(owner) && view != null) {
                view.onUpdate(owner);
            }
        }

        @Override
        public void onEmpty() {

        }

        @Override
        public void onEventsLoaded(EventLabel label, List<Event> events) {
            // An empty result stores nothing, so that label adds nothing to the merge.
            if (!events.isEmpty()) {
                labelEvents.put(label, events);
            }

            pendingLabels.remove(label);

            if (pendingLabels.isEmpty()) {

                List<Event> mergeEvents = new LinkedList<>();
                for (EventLabel element : labels) {
                    if (labelEvents.get(element) != null) {
                        mergeEvents.addAll(labelEvents.get(element));
                    }
                }

                // Example: 4 merged events with the second loader not yet started call loadMore.
                // Once it has started, more pages are asked for only while getPendingCount is
                // above zero; otherwise the short list is shown.
                if (mergeEvents.size() < 10) {
                    if (!secondLoaded) {
                        loadMore(null);
                        return;
                    } else if (getPendingCount() > 0) {
                        loadMore(null);
                        return;
                    }
                }

                if (view != null) {
                    view.onEmpty();
                    // The view gets onEmpty, then onSuccess, then the merged list, all under the
                    // first label.
                    view.onSuccess(firstLabel());
                    view.onEventsLoaded(firstLabel(), mergeEvents);
                } else {
                    Log.e(TAG, "Can't display events; view == null");
                }
            }
        }


        @Override
        public void onRefreshed() {
        }

    };

    @Override
    public void destroy() {
        reset();
        // Callbacks check view for null, so results arriving after destroy are dropped.
        this.view = null;
    }

    @Override
    public void pause() {
        firstLoader.pause();
        secondLoader.pause();
    }

    @Override
    public void resume() {
        firstLoader.resume();
        secondLoader.resume();
    }

    @Override
    public void start() {
        reset();
        firstLoader.start();
        started = true;
    }

    private EventLabel firstLabel() {
        return labels.get(0);
    }

    private void reset() {
        pendingLabels.clear();
        labelEvents.clear();

        firstLoader.destroy();
        secondLoader.destroy();

        started = false;
        secondLoaded = false;
    }

    @Override
    public void loadMore(EventLabel owner) {

        int firstCount = firstLoader.getStoredCount(labels.get(0));
        int secondCount = firstLoader.getStoredCount(labels.get(1));

        if (started && firstCount > 0) {
            pendingLabels.add(labels.get(0));
            firstLoader.loadMore(labels.get(0));
        } else if (secondLoaded && secondCount > 0) {
            pendingLabels.add(labels.get(1));
            secondLoader.loadMore(labels.get(1));
        } else if (!secondLoaded) {
            secondLoaded = true;
            secondLoader.start();
        }
    }

    /**
     * Returns the first label's count if it is positive, otherwise the second label's count.
     */
    public int getPendingCount() {
        int firstCount = firstLoader.getStoredCount(labels.get(0));
        int secondCount = firstLoader.getStoredCount(labels.get(1));

        if (firstCount > 0) {
            return firstCount;
        } else {
            return secondCount;
        }
    }

    @Override
    public void refresh(EventLabel owner) {
        reset();

        // Both loaders refresh, so every label is marked pending and the merge waits for all of
        // them.
        for (EventLabel item : labels) {
            pendingLabels.add(item);
        }

        firstLoader.refresh(labels.get(0));
        secondLoader.refresh(labels.get(1));
    }

    @Override
    public void refreshAll() {
        reset();
        // Every label is passed to the TimeoutHelper's resetAll before only the first label is
        // reloaded.
        labelStore.resetAll(labels);
        pendingLabels.add(labels.get(0));
        firstLoader.start();
        started = true;
    }

}
