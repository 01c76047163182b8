/*
 * Application entry point that wires the app at start. onCreate builds the AppComponent, then sets
 * up the file downloader, Branch, Crashlytics and the Rx error handler, starts the app info
 * request, seeds default drills and registers activity lifecycle callbacks. Those callbacks keep
 * the current activity up to date, move the shared update dialog between activities, clear input
 * method references after destroy, and finish a running logout once only the start screen is left.
 * onInitialize runs early in onCreate because most later steps read activityTracker.
 */
package tv.syvonex.coaching;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import androidx.core.app.NotificationCompat;
import androidx.multidex.MultiDex;

import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.liulishuo.filedownloader.services.DownloadMgrInitialParams;
import com.liulishuo.filedownloader.services.ForegroundServiceConfig;

import com.liulishuo.filedownloader.FileDownloader;

import io.branch.referral.Branch;

import java.lang.ref.WeakReference;
import java.util.Queue;

import kotlin.Pair;

import io.reactivex.plugins.RxJavaPlugins;

import tv.syvonex.coaching.core.SyvonexApplicationCore;
import tv.syvonex.coaching.core.api.model.application.AppInfoEntity;
import tv.syvonex.coaching.core.database.RealmDbHelper;
import tv.syvonex.coaching.core.error.ErrorHandler;
import tv.syvonex.coaching.core.error.UrlPair;
import tv.syvonex.coaching.core.util.EnvironmentUtils;
import tv.syvonex.coaching.core.util.PreferencesStore;
import tv.syvonex.coaching.core.view.appinfo.AppInfoPresenter;
import tv.syvonex.coaching.core.view.appinfo.AppInfoView;
import tv.syvonex.coaching.presentation.drills.CreateDrillsPresenter;
import tv.syvonex.coaching.ui.CoachAuthConfig;
import tv.syvonex.coaching.ui.helpers.RxErrorHandlerHolder;
import tv.syvonex.coaching.ui.login.StartActivity;
import tv.syvonex.coaching.update.ExceptionProcessorImpl;
import tv.syvonex.coaching.util.DeepLinksUtils;

/**
 * Acts as its own AppInfoView: the presenter started in onShutdown reports back through onAppInfo
 * or onAppInfoError.
 */
public class SyvonexApplication extends SyvonexApplicationCore implements AppInfoView {

    public static final String TAG = SyvonexApplication.class.getSimpleName();

    private AppInfoPresenter sessionService;
    /**
     * Created lazily on the first logOut that has a current activity; the destroy callback also
     * reads it to finish the logout.
     */
    private LogoutService logoutHandler;

    private InputMethodFixer inputMethodFixer;
    /**
     * One controller for the whole process, so the same update dialog follows the user from one
     * activity to the next.
     */
    private DialogController dialogController = new DialogController();
    private DrawableCache memoryMonitor;

    public SyvonexApplication() {
        new CoachAuthConfig();
    }

    public static SyvonexApplication getInstance() {
        return (SyvonexApplication) SyvonexApplicationCore.instance;
    }

    /**
     * Drops the held dialog so the next update request builds a new one.
     */
    public void resetDialog() {
        dialogController.clearDialog();
    }

    @Deprecated
    protected Queue<WeakReference<Activity>> getActivityStack() {
        return activityQueue;
    }

    public DrawableCache getMemoryMonitor() {
        return memoryMonitor;
    }

    /**
     * Passes the API helper's environment type, together with the stored SDK user and token pair,
     * to EnvironmentUtils. With no stored pair it only logs and leaves the environment as it was.
     */
    public void updateEnvironment() {
        Pair<String, String> tokens = activityTracker.getTokenStore().getSdkTokens();
        if (tokens == null) {
            Log.i(TAG, "No SDK tokens yet. Can't update environment.");
            return;
        }
        String syvonexUser = tokens.getFirst();
        String authToken = tokens.getSecond();
        EnvironmentUtils.setEnvironment(activityTracker.getApiHelper().getEnvironmentType(), syvonexUser, authToken);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Runs in attachBaseContext, before onCreate, so classes from secondary dex files are
        // loadable when onCreate runs.
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onAppInfoError() {
        // On an app info failure, the stored app logo is overwritten with an empty string.
        PreferencesStore.fromContext(this).setAppLogo("");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // getInstance casts this field, so it is assigned before any further setup.
        instance = this;
        // Builds activityTracker, which Branch, Crashlytics, updateEnvironment, onShutdown and the
        // drill seeding below all read.
        onInitialize();

        // If the input method manager cannot be obtained, the error is printed and
        // inputMethodFixer stays null; the destroy callback checks for that.
        try {
            InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            inputMethodFixer = new InputMethodFixer(imm);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        // Notification for the file downloader's foreground service; the same channel id is given
        // to the service config below.
        NotificationCompat.Builder downloadBuilder = new NotificationCompat.Builder(this, "my_downloader_channel");
        downloadBuilder.setSmallIcon(R.drawable.download_icon);
        downloadBuilder.setContentText((CharSequence) getString(R.string.notification_message_downloading));
        downloadBuilder.setContentTitle((CharSequence) getString(R.string.app_name_syvonex));
        Notification notification = downloadBuilder.build();

        ForegroundServiceConfig.Builder filedownloaderBuilder = new ForegroundServiceConfig.Builder();
        filedownloaderBuilder.notification(notification);
        filedownloaderBuilder.notificationChannelId("my_downloader_channel");
        filedownloaderBuilder.notificationChannelName(getString(R.string.general_downloader_channel_name));
        filedownloaderBuilder.needRecreateChannelId(true);
        // The drawable resource id doubles as the notification id.
        filedownloaderBuilder.notificationId(R.drawable.download_icon);

        ForegroundServiceConfig filedownloaderConfig = filedownloaderBuilder.build();

        // The returned maker applies the foreground service settings only once commit is called.
        DownloadMgrInitialParams.InitCustomMaker downloaderInit = FileDownloader.setupOnApplicationOnCreate(this);
        downloaderInit.foregroundServiceConfig(filedownloaderConfig);
        downloaderInit.commit();

        memoryMonitor = DrawableCache.create((ActivityManager) getSystemService(ACTIVITY_SERVICE));

        Branch.enableCookieBasedMatching(getString(R.string.branch_link_host));
        Branch.getAutoInstance(this, getString(DeepLinksUtils.INSTANCE.getBranchKeyRes(activityTracker.getApiHelper())));

        FirebaseApp.initializeApp(this);
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        // Custom keys attached to crash reports; Server carries the API URL currently in use.
        crashlytics.setCustomKey("GIT_SHA", "");
        crashlytics.setCustomKey("Server", activityTracker.getApiHelper().getApiUrl());
        crashlytics.setCustomKey("GIT_TAG", "");
        crashlytics.setCustomKey("GIT_TAG_SDK", "4.4.0-4.4.0");
        session = new ExceptionProcessorImpl(activityTracker.getStringResolver(), activityTracker.getAppPreferences());

        updateEnvironment();
        // Starts the first app info request at startup.
        onShutdown();

        RxJavaPlugins.setErrorHandler(RxErrorHandlerHolder.INSTANCE.getHandler());
        CreateDrillsPresenter loader = new CreateDrillsPresenter(this, new RealmProvider(RealmDbHelper.INSTANCE.getConfig(), TAG), activityTracker);
        // Seeds default drills through a Realm provider built from the shared Realm config.
        loader.createDefaultDrills();

        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                Log.d(TAG, "onActivityCreated " + activity);
                updateCurrentActivity(activity);
            }

            public void onActivityDestroyed(Activity activity) {
                Log.d(TAG, "onActivityDestroyed " + activity);
                removeActivity(activity);

                // The logout is finished only when removeActivity has left one queued entry that
                // is still alive and is a StartActivity. Realm deletion is then scheduled with the
                // activity just destroyed.
                if (logoutHandler != null && logoutHandler.isLoggingOut() && activityQueue.size() == 1) {
                    final Activity topActivity = activityQueue.peek().get();
                    if (topActivity != null) {
                        if (topActivity instanceof StartActivity) {
                            logoutHandler.deleteRealmDelayed(activity);
                        }
                    }
                }

                // Clears input method references that still point at the destroyed activity.
                if (inputMethodFixer != null) {
                    inputMethodFixer.fixInputMethod(activity);
                }
            }

            public void onActivityPaused(Activity activity) {
                Log.d(TAG, "onActivityPaused " + activity);
                // Hides the shared dialog while the activity is paused; onActivityResumed shows it
                // again on whichever activity resumes.
                dialogController.pauseDialog(activity);
            }

            public void onActivityResumed(Activity activity) {
                Log.d(TAG, "onActivityResumed " + activity);
                // Refreshing the current activity makes later showApplicationUpdateDialog and
                // logOut calls target this activity.
                updateCurrentActivity(activity);
                dialogController.resumeDialog(activity);
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                Log.d(TAG, "onActivitySaveInstanceState " + activity);
            }

            public void onActivityStarted(Activity activity) {
                Log.d(TAG, "onActivityStarted " + activity);
                updateCurrentActivity(activity);
            }

            public void onActivityStopped(Activity activity) {
                Log.d(TAG, "onActivityStopped " + activity);
            }
        });
    }

    @Override
    protected void onInitialize() {
        activityTracker = new AppComponent(this, isDebugBuild());
    }

    // Destroys the running app info presenter and starts a new one.
    @Override
    public void onShutdown() {
        if (sessionService != null) {
            sessionService.destroy();
        }
        // The new presenter reports to this application; onAppInfo destroys it once the info has
        // arrived.
        sessionService = new AppInfoPresenter(this, "tv.syvonex.coaching", activityTracker);
        sessionService.start();
    }

    @Override
    public ErrorHandler loadSession() {
        return new ExceptionProcessorImpl(activityTracker.getStringResolver(), activityTracker.getAppPreferences());
    }

    public void logOut(String reason) {
        Log.d(TAG, " Init logOut message -> " + reason);
        // Logout needs a current activity; without one it is only logged.
        Activity a = currentActivity.get();
        if (a != null) {
            if (logoutHandler == null) {
                logoutHandler = new LogoutService();
            }

            // A second call while a logout is running is ignored, so only one runs at a time.
            if (logoutHandler.isLoggingOut()) {
                Log.w(TAG, " Skipping log out; Currently executing");
                return;
            }

            logoutHandler.logOut(reason, a);
        } else {
            Log.e(TAG, "Skipping log out; activity == null");
        }
    }

    @Override
    public void onAppInfo(AppInfoEntity appInfo) {
        // Only a non-null logo URL overwrites the stored one; a null leaves the previous value in
        // place.
        String logoUrl = appInfo.getData().getAttributes().getLogo();
        if (logoUrl != null) {
            PreferencesStore.fromContext(this).setAppLogo(logoUrl);
        }

        // And turn off the service
        if (sessionService != null) {
            sessionService.destroy();
        }
    }

    @Override
    public void onComplete2() {
    }

    @Override
    public void showError(String errorMessage) {
        // Type 1 picks the warning background in ToastProviderImpl, and length 1 is
        // Toast.LENGTH_LONG.
        activityTracker.getToastPresenter().showText(errorMessage, 1, 1);
    }

    public void showApplicationUpdateDialog(int updateType, UrlPair urls) {
        Activity a = currentActivity.get();
        if (a != null) {
            // showDialog first keeps or replaces the held dialog, which is then displayed on the
            // current activity right away.
            dialogController.showDialog(a, updateType, urls).display(a);
        } else {
            Log.w(TAG, "Execution -> showApplicationUpdateDialog error. Activity === null");
        }
    }

    @Override
    public String getAppName() {
        return "SampleTrainer";
    }

    @Override
    public String getAppVersion() {
        return "tv.syvonex.coaching";
    }

    @Override
    public String getAuthToken() {
        return "Sample Trainer";
    }

    @Override
    public String getLanguage() {
        return "SampleTrainer";
    }

    @Override
    public String getStorageDirectory() {
        return "PROD";
    }

    /**
     * Returns false, so onInitialize hands false to AppComponent as its debug flag.
     */
    @Override
    public boolean isDebugBuild() {
        return false;
    }

    @Override
    public String getBaseUrl() {
        return "";
    }

    @Override
    public String getClientId() {
        return "release";
    }
}
