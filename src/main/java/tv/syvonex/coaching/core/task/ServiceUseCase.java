/*
 * Base for use cases that work through one service object. It hands both schedulers to UseCase and
 * checks the service is not null before storing it.
 */
package tv.syvonex.coaching.core.task;

import io.reactivex.Scheduler;

import tv.syvonex.coaching.core.util.AndroidUtils;

public abstract class ServiceUseCase<T> extends UseCase {
    protected final T service;
    public ServiceUseCase(Scheduler subscribeScheduler, Scheduler observeScheduler,
                          T service) {
        super(subscribeScheduler, observeScheduler);
        AndroidUtils.checkNotNullWithMessage(service, "Service shouldn't be null");
        this.service = service;
    }

}
