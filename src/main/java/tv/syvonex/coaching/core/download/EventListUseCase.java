/*
 * Builds one event list that merges favorites with downloaded events, sorted newest first by start
 * date. For each label in eventLabels it builds an EventDownloadLoader observable and concatenates
 * them. Each non-empty result is collected into a map keyed by the label of the list's first
 * event. Downloaded events missing from favorites are appended, and matches copy a nonzero
 * download id onto the favorite entry.
 */
package tv.syvonex.coaching.core.download;

import android.util.Log;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import tv.syvonex.coaching.core.di.AppComponent;
import tv.syvonex.coaching.core.presentation.model.Event;
import tv.syvonex.coaching.core.presentation.model.EventLabel;
import tv.syvonex.coaching.core.task.UseCase;

public class EventListUseCase extends UseCase {

  private static final String TAG = "s";
  private final List<EventLabel> eventLabels = new LinkedList<>();
  private final AppComponent eventSource;
  private final String ownerId;
  private final List<Observable<List<Event>>> pendingSources = new ArrayList<>();
  private final String teamId;

  public EventListUseCase(AppComponent eventSource, String ownerId, String teamId) {
    super(io.reactivex.schedulers.Schedulers.io(), io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    this.eventSource = eventSource;
    this.ownerId = ownerId;
    this.teamId = teamId;
    // This order sets the concat order, so downloaded events are loaded before favorites.
    eventLabels.add(EventLabel.DOWNLOADED_VIDEOS);
    eventLabels.add(EventLabel.FAVORITE);
  }

  @Override public Observable<List<Event>> buildUseCaseObservable() {

    for (EventLabel eventLabel : eventLabels) {
      EventDownloadLoader downloadLoader =
          new EventDownloadLoader(eventLabel, eventSource, ownerId, teamId);
      pendingSources.add(downloadLoader.buildUseCaseObservable());
    }

    return Observable.concat(pendingSources).collect(() -> {
      Log.d(TAG, "Thread = " + Thread.currentThread().getId() + " new Func0<List<Event>>() ");
      return new HashMap<EventLabel, List<Event>>();
    }, (eventLabelListHashMap, events) -> {
      if (events != null && !events.isEmpty()) {
        // A list is keyed by its first event's label, so each loader's events are taken to share
        // one label; a null or empty list leaves its label absent, and a later list with the same
        // label replaces an earlier one.
        eventLabelListHashMap.put(events.get(0).getEventLabel(), events);
      }
    }).map(eventLabelListHashMap -> {
      Log.d(TAG, "Thread = "
          + Thread.currentThread().getId()
          + " events = "
          + eventLabelListHashMap.size()
          + " map ");

      List<Event> favoriteEventList = eventLabelListHashMap.get(EventLabel.FAVORITE);
      // With no favorites, the downloaded events alone fill a new list.
      if (favoriteEventList == null) {
        favoriteEventList = new LinkedList<>();
      }

      List<Event> downloadedEventList = eventLabelListHashMap.get(EventLabel.DOWNLOADED_VIDEOS);
      if (downloadedEventList != null && !downloadedEventList.isEmpty()) {
        for (Event event : downloadedEventList) {
          // indexOf relies on Event.equals, so matching follows how Event defines equality.
          int i = favoriteEventList.indexOf(event);
          //Simple append if not exists
          if (i < 0) {
            favoriteEventList.add(event);
          } else if (event.getDownloadId() != 0) {
            Event e = favoriteEventList.get(i);
            Log.d(TAG, "call:  eventName:" + e.getName() + " DownloadId:" + event.getDownloadId());
            e.setDownloadId(event.getDownloadId());
          }
        }
      }

      return favoriteEventList;
    }).toObservable().doOnNext(favoriteList -> {
      Log.d(TAG,
          "Thread = "
              + Thread.currentThread().getId()
              + " events = "
              + favoriteList.size()
              + " doOnNext");
      // Comparing rhs to lhs sorts descending, so the latest start date comes first; the sort is
      // in place, before subscribers see the list.
      Collections.sort(favoriteList,
          (lhs, rhs) -> rhs.getStartDate().compareTo(lhs.getStartDate()));
    });
  }
}
