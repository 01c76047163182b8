/*
 * Declares the Retrofit endpoints for coach events: listing, searching, reading, creating,
 * updating and deleting events, adding and removing favorites, and fetching sport types. Every
 * method returns an RxJava2 Observable, so the proxy must come from a builder that registers the
 * RxJava2 call adapter, such as ApiClientFactory.createService. The paths are relative and resolve
 * against the base URL chosen there.
 */
package tv.syvonex.coaching.core.api;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import tv.syvonex.coaching.core.api.model.events.CameraTypeEntity;
import tv.syvonex.coaching.core.api.model.events.CreateUpdateEventData;
import tv.syvonex.coaching.core.api.model.events.CreateUpdateEventEntity;
import tv.syvonex.coaching.core.api.model.events.FavoriteData;
import tv.syvonex.coaching.core.api.model.events.GetEventEntity;
import tv.syvonex.coaching.core.api.model.events.GetEventsEntity;
import tv.syvonex.coaching.core.api.model.events.ResposeDataEntity;
import tv.syvonex.coaching.core.api.model.user.UserInfoEntity;

public interface EventApi {
    @DELETE("events/coach/{eventId}")
    @Headers({"Content-Type: application/json"})
    io.reactivex.Observable<Object> deleteEvent(@Path(value="eventId") String eventId);

    /**
     * Retrofit leaves out a query parameter whose value is null, so status, type, clubId or sort
     * can be omitted; offset and limit are primitives and are always sent.
     */
    @GET("events/coach/")
    @Headers({"Content-Type: application/json"})
    io.reactivex.Observable<ResposeDataEntity<GetEventsEntity>> getEvents(@Query(value="status") String status, @Query(value="type") String type, @Query(value="clubId") String clubId, @Query(value="offset") int offset, @Query(value="limit") int limit, @Query(value="sort") String sort);

    /**
     * PATCH sends the body to the event named in the path, while createEvent POSTs the same data
     * type with no id in the path.
     */
    @PATCH(value="events/coach/{eventId}")
    @Headers(value={"Content-Type: application/json"})
    io.reactivex.Observable<CreateUpdateEventEntity> updateEvent(@Path(value="eventId") String eventId, @Body CreateUpdateEventData data);

    @POST(value="events/coach")
    @Headers(value={"Content-Type: application/json"})
    io.reactivex.Observable<CreateUpdateEventEntity> createEvent(@Body CreateUpdateEventData data);

    @POST(value="users/me/favorite/events")
    @Headers(value={"Content-Type: application/json"})
    io.reactivex.Observable<UserInfoEntity> addFavoriteEvent(@Body FavoriteData data);

    @DELETE("users/me/favorite/events/{eventId}")
    @Headers({"Content-Type: application/json"})
    io.reactivex.Observable<UserInfoEntity> removeFavoriteEvent(@Path("eventId") String eventId);

    /**
     * Uses the same path as getEvents; q carries the search text, and clubId is not sent.
     */
    @GET("events/coach/")
    @Headers({"Content-Type: application/json"})
    io.reactivex.Observable<ResposeDataEntity<GetEventsEntity>> searchEvents(@Query(value="q") String query, @Query(value="status") String status, @Query(value="type") String type, @Query(value="offset") int offset, @Query(value="limit") int limit, @Query(value="sort") String sort);

    @GET("events/sport-types/")
    @Headers({"Content-Type: application/json"})
    io.reactivex.Observable<CameraTypeEntity> getSportTypes(@Query(value="sportTypes") String sportTypes);

    @GET("events/coach/{eventId}")
    @Headers({"Content-Type: application/json"})
    io.reactivex.Observable<GetEventEntity> getEvent(@Path(value="eventId") String eventId);
}
