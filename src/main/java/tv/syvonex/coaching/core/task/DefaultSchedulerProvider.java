/*
 * Supplies the RxJava shared io pool for background work and the Android main-thread scheduler for
 * delivering results.
 */
package tv.syvonex.coaching.core.task;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class DefaultSchedulerProvider implements SchedulerProvider {
    @Override
    public Scheduler getIoScheduler() {
        return Schedulers.io();
    }

    @Override
    public Scheduler getMainScheduler() {
        return AndroidSchedulers.mainThread();
    }
}
