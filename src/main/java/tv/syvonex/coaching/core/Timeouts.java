package tv.syvonex.coaching.core;

import java.util.concurrent.TimeUnit;

/**
 * Times in milliseconds: 10,800,000, 60,000, 300,000, 60,000 and 600,000.
 */
public final class Timeouts {
    public static final long sessionTimeout = TimeUnit.HOURS.toMillis(3);
    public static final long shortTimeout = TimeUnit.MINUTES.toMillis(1);
    public static final long idleTimeout = TimeUnit.MINUTES.toMillis(5);
    public static final long retryDelay = TimeUnit.MINUTES.toMillis(1);
    /**
     * How long after its end an upcoming or live event still counts as current.
     */
    public static final long EVENT_END_GRACE_MILLIS = TimeUnit.MINUTES.toMillis(10);
}
