/*
 * Calls the event API's delete for one event id and replaces the response with that id, so
 * subscribers receive the id they asked to delete.
 */
package tv.syvonex.coaching.core.n.event;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import tv.syvonex.coaching.core.api.EventApi;
import tv.syvonex.coaching.core.task.ServiceUseCase;

public class EventIdMapUseCase extends ServiceUseCase<EventApi> {

    private final String eventId;

    public EventIdMapUseCase(String eventId, EventApi service) {
        super(Schedulers.io(), io.reactivex.android.schedulers.AndroidSchedulers.mainThread(), service);
        this.eventId = eventId;
    }

    @Override
    protected Observable<Object> buildUseCaseObservable() {

        // The response body is discarded; an error from deleteEvent passes through and no id is
        // emitted.
        return service.deleteEvent(eventId).map(gameEventCoachingMappedResponse -> eventId);
    }
}
