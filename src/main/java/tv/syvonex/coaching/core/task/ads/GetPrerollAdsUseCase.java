/*
 * Fetches the announcements of one event from AnnouncementApi and maps each server response into a
 * list of Ad. UseCase.execute subscribes this on the given subscribe scheduler and delivers
 * results on the observe scheduler. Each response is first logged at debug level under the
 * VastPrerollsFlow tag. The event id is fixed per instance, so fetching ads for another event
 * needs a new use case.
 */
package tv.syvonex.coaching.core.task.ads;

import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

import java.util.List;

import tv.syvonex.coaching.core.api.AnnouncementApi;
import tv.syvonex.coaching.core.presentation.model.ad.Ad;
import tv.syvonex.coaching.core.presentation.model.mapper.AdMapper;
import tv.syvonex.coaching.core.task.ServiceUseCase;

public class GetPrerollAdsUseCase extends ServiceUseCase<AnnouncementApi> {
    private final String eventId;

    public GetPrerollAdsUseCase(Scheduler subscribeScheduler, Scheduler observeScheduler,
                                AnnouncementApi service, String eventId) {
        super(subscribeScheduler, observeScheduler, service);
        this.eventId = eventId;
    }

    @Override
    protected Observable<List<Ad>> buildUseCaseObservable() {
        return service.getEventAnnouncements(eventId).map(serverModel -> {
            // Writes the whole server model's toString to logcat on every emission, before it is
            // mapped.
            Log.d("VastPrerollsFlow", serverModel.toString());
            // AdMapper converts the server model into the list of Ad that subscribers receive.
            return AdMapper.INSTANCE.fromServer(serverModel);
        });
    }
}
