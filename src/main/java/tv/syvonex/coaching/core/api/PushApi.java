/*
 * Declares push-notification endpoints for the current user: requesting a test notification, and
 * registering, updating and deleting a device token.
 */
package tv.syvonex.coaching.core.api;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

import tv.syvonex.coaching.core.api.model.PNTestEntity;
import tv.syvonex.coaching.core.api.model.user.DeviceToken;

public interface PushApi {
    @GET("users/me/test-pn")
    @Headers({"Content-Type: application/json"})
    io.reactivex.Observable<PNTestEntity> getTestPushNotification();

    /**
     * These return Call<Void>, which Retrofit supports without a call adapter; the caller must
     * execute or enqueue them, and the response body is discarded.
     */
    @DELETE(value="users/me/deviceTokens/{token}")
    @Headers(value={"Content-Type: application/json"})
    Call<Void> deleteDeviceToken(@Path(value="token") String token);

    @PUT(value="users/me/deviceTokens/{token}")
    @Headers(value={"Content-Type: application/json"})
    Call<Void> updateDeviceToken(@Path(value="token") String token, @Body DeviceToken deviceToken);

    @POST(value="users/me/deviceTokens")
    @Headers(value={"Content-Type: application/json"})
    Call<Void> registerDeviceToken(@Body DeviceToken deviceToken);
}
