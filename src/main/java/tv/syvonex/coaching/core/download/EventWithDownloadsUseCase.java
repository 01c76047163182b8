/*
 * Loads one page of events from the server and marks those that also appear among locally
 * downloaded events. It builds two sources. The first is the server search, mapped to Event
 * objects along with the server's total. The second is an EventDownloadLoader for downloaded
 * videos, wrapped with a total of -1. It concatenates them in that order and collects both results
 * into a list. The server response is returned, and each matching event takes its download id,
 * local paths and download type from the downloaded copy.
 */
package tv.syvonex.coaching.core.download;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import tv.syvonex.coaching.core.SyvonexApplicationCore;
import tv.syvonex.coaching.core.api.model.events.EventEntity;
import tv.syvonex.coaching.core.api.model.events.EventLabelMapper;
import tv.syvonex.coaching.core.api.model.events.GetEventsEntity;
import tv.syvonex.coaching.core.data.realm.EventsHelper;
import tv.syvonex.coaching.core.presentation.model.CoachingMappedResponse;
import tv.syvonex.coaching.core.presentation.model.Event;
import tv.syvonex.coaching.core.presentation.model.EventLabel;
import tv.syvonex.coaching.core.presentation.model.mapper.EventMapper;
import tv.syvonex.coaching.core.api.EventApi;
import tv.syvonex.coaching.core.enums.EventSortQuery;
import tv.syvonex.coaching.core.task.RefreshMode;
import tv.syvonex.coaching.core.task.ServiceUseCase;

public class EventWithDownloadsUseCase extends ServiceUseCase<EventApi> {

  public final EventLabel label;
  public final int pageSize;
  public final int pageIndex;
  public final RefreshMode eventQuery;
  private final List<Observable<CoachingMappedResponse<List<Event>>>> sources = new ArrayList<>();
  private final String teamId;
  private final String statusFilter;
  private final String extraFilter;

  public EventWithDownloadsUseCase(EventApi service, EventLabel label, RefreshMode eventQuery,
      String teamId, int pageSize, int pageIndex) {
    super(Schedulers.io(), io.reactivex.android.schedulers.AndroidSchedulers.mainThread(), service);
    this.label = label;
    this.pageSize = pageSize;
    this.pageIndex = pageIndex;
    this.eventQuery = eventQuery;
    this.teamId = teamId;
    // This constructor derives the status filter from the label and sets no extra filter.
    statusFilter = EventLabelMapper.INSTANCE.fromEventLabelToStatus(label);
    extraFilter = null;
  }

  public EventWithDownloadsUseCase(EventApi service, EventLabel label, String status,
      String extraFilter, RefreshMode eventQuery, String teamId, int pageSize, int pageIndex) {
    super(Schedulers.io(), io.reactivex.android.schedulers.AndroidSchedulers.mainThread(), service);
    this.label = label;
    this.pageSize = pageSize;
    this.pageIndex = pageIndex;
    this.eventQuery = eventQuery;
    // A null status here makes buildUseCaseObservable derive it from the label at request time.
    this.statusFilter = status;
    this.extraFilter = extraFilter;
    this.teamId = teamId;
  }

  @Override protected Observable<CoachingMappedResponse<List<Event>>> buildUseCaseObservable() {

    //Load events from the server
    sources.add(Observable.defer(() -> {
      // Because of defer, the search call is made on each subscription, not at build time; with a
      // status filter set, the label only shapes the sort query.
      if (statusFilter != null) {
        return service.searchEvents(teamId, statusFilter, extraFilter, pageSize, pageIndex,
            new EventSortQuery().buildFor(label));
      } else {
        String status = EventLabelMapper.INSTANCE.fromEventLabelToStatus(label);
        return service.searchEvents(teamId, status, extraFilter, pageSize, pageIndex,
            new EventSortQuery().buildFor(label));
      }
    }).map(coachingServerResponseCoachingMappedResponse -> {
      List<EventEntity> eventEntityList =
          ((GetEventsEntity) coachingServerResponseCoachingMappedResponse.getData()).getEvents();
      List<Event> mappedResponseList = new LinkedList<>();
      if (eventEntityList != null) {
        for (EventEntity eventEntity : eventEntityList) {
          Event event = EventMapper.INSTANCE.fromServerApiToEventWithoutLabel(eventEntity);
          mappedResponseList.add(event);
        }
      }

      return new CoachingMappedResponse<>(mappedResponseList,
          ((GetEventsEntity) coachingServerResponseCoachingMappedResponse.getData()).getTotal());
    }));

    SyvonexApplicationCore app = SyvonexApplicationCore.getInstance();
    //Load all downloaded events
    EventDownloadLoader downloadLoader =
        new EventDownloadLoader(EventLabel.DOWNLOADED_VIDEOS, app.getActivityTracker(), null, null);
    // The -1 total fills the wrapper only; the returned response carries the server's total.
    sources.add(downloadLoader.buildUseCaseObservable().map(
        events -> new CoachingMappedResponse<>(events, -1)));

    // concatDelayError runs the server source, then the downloads source even if the server
    // failed, and raises any error only after both finish, so the map step never sees a partial
    // list. On success, index 0 holds the server response and index 1 the downloads.
    return Observable.concatDelayError(sources)
        .<List<CoachingMappedResponse<List<Event>>>>collect(ArrayList::new, (cahingMappedResponses, listCoachingMappedResponse) -> cahingMappedResponses.add(
            listCoachingMappedResponse))
        //cahingMappedResponses[0] are actual events from server, [1] - downloaded events
        .map(cahingMappedResponses -> {
          CoachingMappedResponse<List<Event>> serverResponse = cahingMappedResponses.get(0);
          List<Event> loadedEvents = serverResponse.getMappedObject();

          List<Event> downloadedList = cahingMappedResponses.get(1).getMappedObject();
          for (Event downloadedEvent : downloadedList) {
            // Matching uses Event.equals through indexOf.
            int existingEventIndex = loadedEvents.indexOf(downloadedEvent);
            if (existingEventIndex != -1) {
              Event existingEvent = loadedEvents.get(existingEventIndex);
              // EventsHelper.maxDownloadIdOfEvents picks the id from the server event and the
              // downloaded event together.
              existingEvent.setDownloadId(
                  EventsHelper.maxDownloadIdOfEvents(existingEvent, downloadedEvent));
              existingEvent.setDownloaded(existingEvent.getDownloadId() == 0);
              // Local paths and download type are copied from the downloaded event even when null
              // there, replacing the server event's values.
              existingEvent.setHdLocalPath(downloadedEvent.getHdLocalPath());
              existingEvent.setPanoLocalPath(downloadedEvent.getPanoLocalPath());
              existingEvent.setDownloadType(downloadedEvent.getDownloadType());
            }
          }

          // The server response object is returned with its events changed in place; events
          // present only on the device are not added.
          return serverResponse;
        })
        .toObservable();
  }
}
