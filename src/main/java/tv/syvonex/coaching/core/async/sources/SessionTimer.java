/*
 * Compares the counter read by getConfigurationFailed in AppPreferences with a fixed limit.
 * start() fires the ExpiryCallback once the counter has reached that limit. reset() writes zero to
 * that counter and to related frame statistics, and sets the dialog flag back to true, so the next
 * start() stays silent while limit is positive. destroy() drops the callback, after which start()
 * does nothing.
 */
package tv.syvonex.coaching.core.async.sources;

import java.util.concurrent.TimeUnit;

import tv.syvonex.coaching.core.async.Presenter;
import tv.syvonex.coaching.core.util.AppPreferences;

/**
 * Compares a stored counter against a limit; {@link SessionTimer#start()}
 * notifies the {@link ExpiryCallback} once the limit is reached.
 */
public class SessionTimer implements Presenter {

    /**
     * Default duration limit set to 2 days.
     */
    private static final long DEFAULT_DURATION = TimeUnit.DAYS.toMillis(2);

    private final int limit;
    private ExpiryCallback callback;
    private AppPreferences prefs;

    public SessionTimer(ExpiryCallback cb, AppPreferences prefs, int limit, int dur, int idx){
        this(cb, prefs, limit, dur, idx, DEFAULT_DURATION);
    }

    public SessionTimer(ExpiryCallback cb, AppPreferences prefs, int limit, int dur, int idx, long durationLimitMillis) {
        final long maxDurationMillis = TimeUnit.MINUTES.toMillis(1);
        this.callback = cb;
        this.prefs = prefs;
        this.limit = limit;

        int numIdx = prefs.getDroppedFramesCount(0);
        long firstTimeDropError = System.currentTimeMillis();
        prefs.getShouldShowDialog(true);
    }

    public boolean isExpired() {
        // Returns true while the stored count, read with default 0, is below limit. Example with
        // limit 3: a count of 2 gives true, a count of 3 gives false.
        return prefs.getConfigurationFailed(0) < limit;
    }

    /**
     * Reset the timer.
     */
    public void reset() {
        prefs.setDroppedFramesNotificationsCount(0);
        prefs.setAverageFrameRate(0);
        prefs.setConfigurationFailed(0);
        prefs.setShouldShowDialog(true);
        prefs.setFirstTimeError(0L);
    }

    @Override
    public void destroy() {
        callback = null;
    }

    @Override
    public void start() {
        // Fires only when a callback is still attached and isExpired() is false, meaning the count
        // has reached limit.
        if (callback != null && !isExpired()) {
            callback.onExpired();
        }
    }
}
