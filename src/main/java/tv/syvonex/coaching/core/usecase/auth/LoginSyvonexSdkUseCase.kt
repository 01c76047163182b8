/*
 * Wraps the SDK authentication call on UserApi as a use case whose observable is built from
 * service.authenticateSdk(). The schedulers are passed straight to ServiceUseCase or taken from a
 * SchedulerProvider, whose IO scheduler is used for subscribing and whose main scheduler is used
 * for observing.
 */
package tv.syvonex.coaching.core.usecase.auth

import io.reactivex.Observable
import io.reactivex.Scheduler
import tv.syvonex.coaching.core.api.UserApi
import tv.syvonex.coaching.core.api.model.user.AuthSyvonexSdkEntity
import tv.syvonex.coaching.core.task.SchedulerProvider
import tv.syvonex.coaching.core.task.ServiceUseCase

class LoginSyvonexSdkUseCase(subscribeOn: Scheduler,
                        observeOn: Scheduler,
                        service: UserApi
) : ServiceUseCase<UserApi>(subscribeOn, observeOn, service) {

    override fun buildUseCaseObservable(): Observable<AuthSyvonexSdkEntity> {
        return service.authenticateSdk()
    }

    constructor(schedulersFactory: SchedulerProvider,
                service: UserApi
    ) : this(schedulersFactory.getIoScheduler(), schedulersFactory.getMainScheduler(),
            service)
}
