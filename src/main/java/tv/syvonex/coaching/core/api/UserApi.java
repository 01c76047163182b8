/*
 * Declares Retrofit endpoints for the current user and for authentication: reading and patching
 * the profile, password reset by code, login by URL, Facebook login, sign-up and SDK
 * authentication. Methods that return Observable need the RxJava2 call adapter, while those that
 * return Call work with either builder path in ApiClientFactory.
 */
package tv.syvonex.coaching.core.api;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Url;

import tv.syvonex.coaching.core.api.model.password.reset.CheckResetCodeData;
import tv.syvonex.coaching.core.api.model.password.reset.CheckResetCodeEntity;
import tv.syvonex.coaching.core.api.model.password.reset.ResetPasswordData;
import tv.syvonex.coaching.core.api.model.password.reset.SendEmailForResetData;
import tv.syvonex.coaching.core.api.model.user.AuthSyvonexSdkEntity;
import tv.syvonex.coaching.core.api.model.user.LoginData;
import tv.syvonex.coaching.core.api.model.user.LoginFacebookData;
import tv.syvonex.coaching.core.api.model.user.SignUpData;
import tv.syvonex.coaching.core.api.model.user.UpdatePictureData;
import tv.syvonex.coaching.core.api.model.user.UserInfoEntity;

public interface UserApi {
    @GET("users/me")
    @Headers({"Content-Type: application/json"})
    io.reactivex.Observable<UserInfoEntity> getCurrentUser();

    /**
     * ResponseBody bypasses the Gson converter and hands back the raw response.
     */
    @POST(value="users/sendResetCode")
    @Headers(value={"Content-Type: application/json"})
    io.reactivex.Observable<ResponseBody> sendResetCode(@Body SendEmailForResetData data);

    @PATCH(value="users/me")
    @Headers(value={"Content-Type: application/json"})
    io.reactivex.Observable<UserInfoEntity> updateUserPicture(@Body UpdatePictureData data);

    @POST
    @Headers(value={"Content-Type: application/json"})
    Call<UserInfoEntity> loginWithUrl(@Url String url, @Body LoginData data);

    @POST(value="users/checkResetCode")
    @Headers(value={"Content-Type: application/json"})
    Call<CheckResetCodeEntity> checkResetCode(@Body CheckResetCodeData data);

    @PUT(value="users/resetPassword")
    @Headers(value={"Content-Type: application/json"})
    Call<UserInfoEntity> resetPassword(@Body ResetPasswordData data);

    @POST(value="auth/facebook/mobile")
    @Headers(value={"Content-Type: application/json"})
    Call<UserInfoEntity> loginWithFacebook(@Body LoginFacebookData data);

    @POST(value="users")
    @Headers(value={"Content-Type: application/json"})
    Call<UserInfoEntity> signUp(@Body SignUpData data);

    /**
     * Takes no parameters, so the request carries only the headers the client adds, including
     * Authorization when the proxy was built with a token.
     */
    @POST(value="auth/sdk")
    @Headers(value={"Content-Type: application/json"})
    io.reactivex.Observable<AuthSyvonexSdkEntity> authenticateSdk();
}
