/*
 * Combines the event lists of several labels into one sorted list. For each label it builds an
 * EventDownloadLoader with the shared filters and concatenates their observables, so they run one
 * after another in label order. It collects every emitted list into one LinkedList and sorts that
 * list by start date, with the order picked from the first label only.
 */
package tv.syvonex.coaching.core.download;

import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import tv.syvonex.coaching.core.data.realm.EventsHelper;
import tv.syvonex.coaching.core.di.AppComponent;
import tv.syvonex.coaching.core.task.UseCase;
import tv.syvonex.coaching.core.presentation.model.Event;
import tv.syvonex.coaching.core.presentation.model.EventLabel;

public class MultiLabelEventLoader extends UseCase {

    private static final String TAG = MultiLabelEventLoader.class.getSimpleName();

    private final List<EventLabel> labels;
    private final String filter;
    private final String fallbackFilter;
    private final AppComponent dependencies;

    public MultiLabelEventLoader(List<EventLabel> labels, AppComponent dependencies, String filter, String fallbackFilter) {
        super(Schedulers.io(), AndroidSchedulers.mainThread());
        this.dependencies = dependencies;
        this.filter = filter;
        this.fallbackFilter = fallbackFilter;
        this.labels = labels;
    }

    /**
     * Rebuilt on each buildUseCaseObservable call; concat gets a copy, so clearing this list later
     * does not alter an observable already built.
     */
    private final List<Observable<List<Event>>> pendingLoads = new ArrayList<>();

    @Override
    public Observable<List<Event>> buildUseCaseObservable() {
        pendingLoads.clear();
        // Each loader defers its work, so nothing is queried until the combined observable is
        // subscribed.
        for (EventLabel label : labels) {
            EventDownloadLoader loader = new EventDownloadLoader(label, dependencies, filter, fallbackFilter);
            Observable<List<Event>> loadObservable = loader.buildUseCaseObservable();
            pendingLoads.add(loadObservable);
        }

       return Observable.concat(new ArrayList<>(pendingLoads)).<List<Event>>collect(
                () -> {
                    Log.d(TAG, "Thread = " + Thread.currentThread().getId() + " new Func0<List<Event>>() ");
                    return new LinkedList<>();
                },
                (List<Event> events, List<Event> events2) -> {
                    Log.d(TAG, "Thread = " + Thread.currentThread().getId() + " events = " + events.size() + " events2 = " + events2.size() + " Action2");
                    events.addAll(events2);
                }
        ).toObservable().doOnNext(events -> {
            Log.d(TAG, "Thread = " + Thread.currentThread().getId() + " events = " + events.size() + " doOnNext");
            // The first label decides the order: newest first for favourites, downloads, VOD
            // labels and UPCOMING_AND_INIT, oldest first for upcoming or live. Any other label
            // throws inside doOnNext, which reaches the subscriber as onError, and an empty label
            // list fails the same way at get(0).
            EventLabel eventLabel = labels.get(0);
            if (eventLabel.equals(EventLabel.FAVORITE) || eventLabel.equals(EventLabel.DOWNLOADED_VIDEOS) || EventsHelper.isVodLabel(eventLabel) || eventLabel.equals(EventLabel.UPCOMING_AND_INIT)) {
                Collections.sort(events, (event1, event2) -> event2.getStartDate().compareTo(event1.getStartDate()));
            } else if (EventsHelper.isUpcomingOrLive(eventLabel)) {
                Collections.sort(events, (event1, event2) -> event1.getStartDate().compareTo(event2.getStartDate()));
            } else {
                throw new IllegalStateException("Please specify sort options");
            }
        });
    }
}
