package tv.syvonex.coaching.core.n.event;

import f.a.e0.a;
import f.a.l;

import tv.syvonex.coaching.core.api.EventApi;
import tv.syvonex.coaching.core.task.ServiceUseCase;

public class EventRemoveUseCase extends ServiceUseCase<EventApi> {
    private final String eventId;

    /**
     * Takes the service first and the id second, the reverse of EventIdMapUseCase.
     */
    public EventRemoveUseCase(EventApi service, String eventId) {
        super(a.b(), f.a.x.b.a.a(), service);
        this.eventId = eventId;
    }

    @Override
    protected l buildUseCaseObservable() {
        return service.getEvent(eventId);
    }
}
