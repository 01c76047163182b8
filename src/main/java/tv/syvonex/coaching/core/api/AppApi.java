/*
 * Declares one Retrofit GET that fetches application information for an app id, returned as an
 * RxJava2 Observable.
 */
package tv.syvonex.coaching.core.api;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;

import tv.syvonex.coaching.core.api.model.application.AppInfoEntity;

public interface AppApi {
    @GET("applications/{appId}")
    @Headers({"Content-Type: application/json"})
    io.reactivex.Observable<AppInfoEntity> getApplicationInfo(@Path(value="appId") String appId);
}
