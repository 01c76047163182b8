/*
 * Use case that asks the user API to send a password-reset code for the given reset data. The
 * schedulers and service are passed through to ServiceUseCase, which runs the observable built
 * here.
 */
package tv.syvonex.coaching.core.passwordreset;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

import tv.syvonex.coaching.core.api.UserApi;
import tv.syvonex.coaching.core.api.model.password.reset.SendEmailForResetData;
import tv.syvonex.coaching.core.task.ServiceUseCase;

public class SendEmailForResetRequest extends ServiceUseCase<UserApi> {

    private final SendEmailForResetData resetData;

    public SendEmailForResetRequest(Scheduler subscribeScheduler,
                                    Scheduler observeScheduler,
                                    UserApi os,
                                    SendEmailForResetData resetData) {
        super(subscribeScheduler, observeScheduler, os);
        this.resetData = resetData;
    }

    /**
     * The observable is built from data fixed at construction, so one instance always requests a
     * code for the same reset data.
     */
    @Override
    protected Observable buildUseCaseObservable() {
        return service.sendResetCode(resetData);
    }
}
