/*
 * Declares one Retrofit GET that fetches support information for a given API version string,
 * returned as an RxJava2 Observable.
 */
package tv.syvonex.coaching.core.api;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;

import tv.syvonex.coaching.core.api.model.support.ApiSupportEntity;

public interface ApiVersionApi {
    @GET("versions/{apiVersion}")
    @Headers({"Content-Type: application/json"})
    io.reactivex.Observable<ApiSupportEntity> getApiSupport(@Path(value="apiVersion") String apiVersion);
}
