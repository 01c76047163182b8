/*
 * Fetches one event by id through the event API's getEvent call and returns its observable
 * untouched, with io and main-thread schedulers passed to the base.
 */
package tv.syvonex.coaching.core.n.event;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import tv.syvonex.coaching.core.api.EventApi;
import tv.syvonex.coaching.core.task.ServiceUseCase;

public class EventRemoveUseCase extends ServiceUseCase<EventApi> {
    private final String eventId;

    public EventRemoveUseCase(EventApi service, String eventId) {
        super(Schedulers.io(), io.reactivex.android.schedulers.AndroidSchedulers.mainThread(), service);
        this.eventId = eventId;
    }

    @Override
    protected Observable buildUseCaseObservable() {
        // getEvent is called each time buildUseCaseObservable runs.
        return service.getEvent(eventId);
    }
}
