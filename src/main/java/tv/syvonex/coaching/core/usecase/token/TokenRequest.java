/*
 * Asks the API-version service whether the server supports this app version. It sends the version
 * name that was read from ApiHelper once at construction.
 */
package tv.syvonex.coaching.core.usecase.token;

import io.reactivex.Observable;

import tv.syvonex.coaching.core.api.ApiVersionApi;
import tv.syvonex.coaching.core.enums.ApiHelper;
import tv.syvonex.coaching.core.task.ServiceUseCase;

/**
 * Makes http call to server with current version of application
 * to get its API support information
 */
public class TokenRequest extends ServiceUseCase<ApiVersionApi> {

    public final ApiHelper tokenStorage;
    private final String token;

    public TokenRequest(ApiHelper tokenStorage, ApiVersionApi service) {
        super(io.reactivex.schedulers.Schedulers.io(),
                io.reactivex.android.schedulers.AndroidSchedulers.mainThread(),
                service);
        this.tokenStorage = tokenStorage;
        // The version name is read once here, so a later change in the helper does not affect this
        // request.
        token = tokenStorage.getVersionName();
    }

    @Override
    protected Observable buildUseCaseObservable() {

        return service.getApiSupport(token);
    }
}
