/*
 * Declares one Retrofit GET that fetches club information for a club id, returned as an RxJava2
 * Observable.
 */
package tv.syvonex.coaching.core.api;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;

import tv.syvonex.coaching.core.api.model.clubs.GetClubInfoEntity;

public interface ClubApi {
    @GET("clubs/{clubId}")
    @Headers({"Content-Type: application/json"})
    io.reactivex.Observable<GetClubInfoEntity> getClubInfo(@Path(value="clubId") String clubId);
}
