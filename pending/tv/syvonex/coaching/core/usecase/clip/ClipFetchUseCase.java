package tv.syvonex.coaching.core.usecase.clip;

import f.a.l;

import tv.syvonex.coaching.core.api.AppApi;
import tv.syvonex.coaching.core.task.ServiceUseCase;

public class ClipFetchUseCase extends ServiceUseCase<AppApi>{
    private final String clipId;

    public ClipFetchUseCase(AppApi service, String clipId) {
        super(f.a.e0.a.b(), f.a.x.b.a.a(), service);
        this.clipId = clipId;
    }

    @Override
    protected l buildUseCaseObservable() {

        // Calls the service while the observable is being built, and passes clipId through
        // unchanged.
        return service.getApplicationInfo(clipId);
    }
}
