/*
 * Declares the two RxJava schedulers that use cases subscribe and observe on.
 */
package tv.syvonex.coaching.core.task;

import io.reactivex.Scheduler;

public interface SchedulerProvider {
    Scheduler getIoScheduler();
    Scheduler getMainScheduler();
}
