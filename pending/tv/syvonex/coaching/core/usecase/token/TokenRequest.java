package tv.syvonex.coaching.core.usecase.token;

import f.a.l;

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
        super(f.a.e0.a.b(),
                f.a.x.b.a.a(),
                service);
        this.tokenStorage = tokenStorage;
        // The version name is read only once, here, so later changes in the storage do not change
        // what this request sends.
        token = tokenStorage.getVersionName();
    }

    @Override
    protected l buildUseCaseObservable() {

        return service.getApiSupport(token);
    }
}
