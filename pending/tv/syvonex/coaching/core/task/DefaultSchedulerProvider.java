package tv.syvonex.coaching.core.task;

import f.a.Scheduler;
import f.a.e0.Schedulers;
import f.a.x.b.AndroidSchedulers;

public class DefaultSchedulerProvider implements SchedulerProvider {
    @Override
    public Scheduler getIoScheduler() {
        return Schedulers.b();
    }

    /**
     * Results arrive on the Android main thread, so observers may update views.
     */
    @Override
    public Scheduler getMainScheduler() {
        return AndroidSchedulers.mainThread();
    }
}
