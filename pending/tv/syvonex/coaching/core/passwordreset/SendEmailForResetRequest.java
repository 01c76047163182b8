package tv.syvonex.coaching.core.passwordreset;

import f.a.l;
import f.a.t;

import tv.syvonex.coaching.core.api.UserApi;
import tv.syvonex.coaching.core.api.model.password.reset.SendEmailForResetData;
import tv.syvonex.coaching.core.task.ServiceUseCase;

public class SendEmailForResetRequest extends ServiceUseCase<UserApi> {

    private final SendEmailForResetData resetData;

    public SendEmailForResetRequest(t subscribeScheduler,
                                    t observeScheduler,
                                    UserApi os,
                                    SendEmailForResetData resetData) {
        super(subscribeScheduler, observeScheduler, os);
        this.resetData = resetData;
    }

    @Override
    protected l buildUseCaseObservable() {
        // The reset data is fixed in the constructor, so every execution sends the same payload to
        // sendResetCode.
        return service.sendResetCode(resetData);
    }
}
