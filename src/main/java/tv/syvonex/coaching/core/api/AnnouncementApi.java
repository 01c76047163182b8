/*
 * Declares one Retrofit GET that fetches the announcements for an event id, emitted through an
 * RxJava2 Observable.
 */
package tv.syvonex.coaching.core.api;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;

import tv.syvonex.coaching.core.api.model.ad.GetAdEntity;

public interface AnnouncementApi {
    @GET("announcements/event/{eventId}")
    @Headers({"Content-Type: application/json"})
    io.reactivex.Observable<GetAdEntity> getEventAnnouncements(@Path(value="eventId") String eventId);
}
