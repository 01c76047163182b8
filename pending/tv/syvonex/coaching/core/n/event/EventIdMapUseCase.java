package tv.syvonex.coaching.core.n.event;

import f.a.e0.a;
import f.a.l;

import tv.syvonex.coaching.core.api.EventApi;
import tv.syvonex.coaching.core.task.ServiceUseCase;

public class EventIdMapUseCase extends ServiceUseCase<EventApi> {

    private final String eventId;

    public EventIdMapUseCase(String eventId, EventApi service) {
        super(a.b(), f.a.x.b.a.a(), service);
        this.eventId = eventId;
    }

    @Override
    protected l<Object> buildUseCaseObservable() {

        // The delete response body is dropped; subscribers get only the removed eventId, once per
        // response.
        return service.deleteEvent(eventId).map(gameEventCoachingMappedResponse -> eventId);
    }
}
