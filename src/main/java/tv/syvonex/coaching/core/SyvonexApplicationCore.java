/*
 * Base Application that, on creation, initializes Realm with RealmDbHelper's configuration and
 * makes it the default used by RealmAction and RealmSupplier when they have none of their own; it
 * also builds the shared BitmapCache. Activities are held through weak references:
 * updateCurrentActivity records a newly current activity, queues it and hands it to the toast
 * presenter from activityTracker, and removeActivity drops it. Subclasses supply startup through
 * onInitialize, plus the session and app settings.
 */
package tv.syvonex.coaching.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.lang.ref.WeakReference;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import tv.syvonex.coaching.core.database.RealmDbHelper;
import tv.syvonex.coaching.core.di.AppComponent;
import tv.syvonex.coaching.core.error.ErrorHandler;

public abstract class SyvonexApplicationCore extends MultiDexApplication {
    public static final String TAG = SyvonexApplicationCore.class.getSimpleName();
    /**
     * Static singleton returned by getInstance; nothing here assigns it, so it stays null until a
     * subclass does.
     */
    protected static SyvonexApplicationCore instance;
    protected WeakReference<Activity> currentActivity =
            new WeakReference<Activity>(null);
    /**
     * The queue can hold the same activity more than once, since each change of current activity
     * appends a new entry.
     */
    protected Queue<WeakReference<Activity>> activityQueue =
            new ConcurrentLinkedQueue<>();
    protected AppComponent activityTracker;
    protected RealmConfiguration realmConfiguration;
    protected ErrorHandler session;

    private BitmapCache bitmapCache;

    public static SyvonexApplicationCore getInstance() {
        return instance;
    }

    public void initialize() {
        onInitialize();
    }


    protected void removeActivity(Activity a) {
        // ConcurrentLinkedQueue iterators are weakly consistent, so removing entries during the
        // loop does not throw. Every entry equal to a is removed, along with any entry whose
        // activity has been collected: tracking A, B, A and then removing A leaves only B.
        for (WeakReference<Activity> ref : activityQueue) {
            Activity act = ref.get();
            if (act != null) {
                if (act.equals(a)) {
                    activityQueue.remove(ref);
                }
            } else {
                activityQueue.remove(ref);
            }
        }
    }

    protected void trackActivity(Activity a) {
        currentActivity = new WeakReference<>(a);
        activityQueue.add(new WeakReference<>(a));
        // This dereferences activityTracker, so activityTracker must be set before the first
        // activity is tracked.
        activityTracker.getToastPresenter().setActivity(a);
    }


    protected void updateCurrentActivity(Activity activity) {
        if (activity != null) {
            Activity current = currentActivity.get();
            // A collected current activity, or a different one, gets tracked; passing the same
            // activity again is ignored, so it is not queued twice.
            if (current == null) {
                trackActivity(activity);
            } else if (!current.equals(activity)) {
                trackActivity(activity);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Log.e(TAG, " build type debug false type = release");

        // Realm.init must run before the configuration is built and set as the default.
        Realm.init(this);
        realmConfiguration = RealmDbHelper.INSTANCE.getConfig();
        Realm.setDefaultConfiguration(realmConfiguration);

        bitmapCache = BitmapCache.create((ActivityManager) getSystemService(ACTIVITY_SERVICE));

    }

    public AppComponent getActivityTracker() {
        return activityTracker;
    }

    public RealmConfiguration getRealmConfiguration() {
        return realmConfiguration;
    }

    public ErrorHandler getSession() {
        return session;
    }

    protected abstract void onInitialize();

    public abstract ErrorHandler loadSession();

    public abstract String getAppName();

    public abstract String getAppVersion();

    public abstract String getBaseUrl();

    public abstract boolean isDebugBuild();

    public abstract String getAuthToken();

    public abstract String getLanguage();

    public abstract String getClientId();

    public abstract String getStorageDirectory();

    public abstract void onShutdown();

    public BitmapCache getBitmapCache() {
        return bitmapCache;
    }
}
