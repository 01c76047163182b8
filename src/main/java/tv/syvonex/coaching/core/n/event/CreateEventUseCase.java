/*
 * Sends the given event data to the event API's create call, passing the io scheduler and the
 * Android main-thread scheduler to the base.
 */
package tv.syvonex.coaching.core.n.event;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import tv.syvonex.coaching.core.api.model.events.CreateUpdateEventData;
import tv.syvonex.coaching.core.api.EventApi;
import tv.syvonex.coaching.core.task.ServiceUseCase;

public class CreateEventUseCase extends ServiceUseCase<EventApi> {

    private final CreateUpdateEventData eventData;

    public CreateEventUseCase(CreateUpdateEventData eventData, EventApi service) {
        super(Schedulers.io(), io.reactivex.android.schedulers.AndroidSchedulers.mainThread(),service);
        this.eventData = eventData;
    }

    @Override
    protected Observable buildUseCaseObservable() {
        // The request observable is returned as is, so its result and errors reach the caller
        // unchanged.
        return service.createEvent(eventData);
    }
}
