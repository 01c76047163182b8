/*
 * Shared durations in milliseconds: 5 hours is 18,000,000 and 15 minutes is 900,000.
 */
package tv.syvonex.coaching.core;

import java.util.concurrent.TimeUnit;

public class Durations {
    public static final long cacheLifetime = TimeUnit.HOURS.toMillis(5);
    public static final long refreshInterval = TimeUnit.MINUTES.toMillis(15);
}
