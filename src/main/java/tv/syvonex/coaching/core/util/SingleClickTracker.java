/*
 * Lets through at most one click per timeout window. Clicks arriving within the window are
 * rejected and logged.
 */
package tv.syvonex.coaching.core.util;

import android.util.Log;

public class SingleClickTracker {
    private final String TAG = SingleClickTracker.class.getSimpleName();
    private int timeoutMillis;
    private volatile long lastClickTime = -1;

    public SingleClickTracker() {
        this(300);
    }

    public SingleClickTracker(int timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    public boolean isClickAllowed() {
        return isClickAllowed(System.currentTimeMillis());
    }

    /**
     * A click is allowed once now reaches lastClickTime plus the timeout, and only allowed clicks
     * restart the window. With 300 ms, a click at 1000 is allowed, one at 1200 is rejected, and
     * one at 1300 is allowed.
     */
    public boolean isClickAllowed(long now) {

        if (lastClickTime + timeoutMillis > now) {
            Log.i(TAG, " MultiTouch skipped by SingleClickTracker; TimeOut don't pass" +
					" currentTimeMillis=" + now);
            return false;
        }
        Log.i(TAG, " MultiTouch allowed currentTimeMillis=" + now);
        lastClickTime = now;
        return true;
    }
}
