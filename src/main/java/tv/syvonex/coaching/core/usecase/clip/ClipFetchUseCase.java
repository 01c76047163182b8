/*
 * Requests the application info for one clip id from AppApi and returns that request's observable
 * unchanged, with io and main-thread schedulers passed to the base.
 */
package tv.syvonex.coaching.core.usecase.clip;

import io.reactivex.Observable;

import tv.syvonex.coaching.core.api.AppApi;
import tv.syvonex.coaching.core.task.ServiceUseCase;

public class ClipFetchUseCase extends ServiceUseCase<AppApi>{
    private final String clipId;

    public ClipFetchUseCase(AppApi service, String clipId) {
        super(io.reactivex.schedulers.Schedulers.io(), io.reactivex.android.schedulers.AndroidSchedulers.mainThread(), service);
        this.clipId = clipId;
    }

    @Override
    protected Observable buildUseCaseObservable() {

        // The service call is made when the observable is built; PlaylistFetchUseCase defers its
        // call instead.
        return service.getApplicationInfo(clipId);
    }
}
