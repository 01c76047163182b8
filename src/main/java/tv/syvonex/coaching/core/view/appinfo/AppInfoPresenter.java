/*
 * Loads application info from the server for a given app name and passes it to an AppInfoView. The
 * constructor builds an authenticated AppApi client from the access token. start launches a
 * ClipFetchUseCase with that client, and its subscriber stores the nearest-clubs distance in
 * preferences before notifying the view. destroy disposes the running request and drops the view.
 * The subscriber checks the view before each callback, so results that arrive after destroy are
 * dropped.
 */
package tv.syvonex.coaching.core.view.appinfo;

import android.util.Log;

import tv.syvonex.coaching.core.api.AppApi;
import tv.syvonex.coaching.core.enums.ApiHelper;
import tv.syvonex.coaching.core.api.converter.GsonHolder;
import tv.syvonex.coaching.core.api.model.application.AppInfoEntity;
import tv.syvonex.coaching.core.di.AppComponent;
import tv.syvonex.coaching.core.error.ErrorHandler;
import tv.syvonex.coaching.core.task.DefaultErrorSubscriber;
import tv.syvonex.coaching.core.usecase.clip.ClipFetchUseCase;
import tv.syvonex.coaching.core.util.AndroidUtils;
import tv.syvonex.coaching.core.util.AppPreferences;
import tv.syvonex.coaching.core.async.ErrorView;
import tv.syvonex.coaching.core.async.Presenter;

/**
 * make request to the server abut application info
 * send models or info to AppInfoView
 */
public class AppInfoPresenter implements Presenter {

    private static final String TAG = "a";

    /**
     * Access token captured at construction; when it is null, start makes no request.
     */
    private final String token;
    private final AppApi appInfoFactory;
    private final String appName;
    private final ErrorHandler analytics;
    /**
     * Receives the nearest-clubs distance from each successful response.
     */
    private AppPreferences settings;

    /**
     * At most one request is live at a time, because start disposes the previous one before doing
     * anything else.
     */
    private ClipFetchUseCase appInfoSubscription;
    private AppInfoView view;

    public AppInfoPresenter(AppInfoView view, String appName, AppComponent appModule) {
        AndroidUtils.checkNotNullWithMessage(view, "Application info view is null");
        AndroidUtils.checkNotNullWithMessage(appName, "Name of the app is null");
        this.view = view;
        this.appName = appName;
        ApiHelper tokenHelper = appModule.getApiHelper();
        token = appModule.getTokenStore().getAccessToken();
        settings = appModule.getAppPreferences();
        analytics = appModule.getErrorHandler();
        appInfoFactory = appModule.getApiClientFactory().createSecureServiceWithGson(tokenHelper,
                AppApi.class,
                token,
                GsonHolder.selectGson(false));
    }

    @Override
    public void destroy() {
        if (appInfoSubscription != null) {
            appInfoSubscription.dispose();
        }
        // Clearing the view turns any pending subscriber callback into a no-op.
        view = null;
    }

    @Override
    public void start() {

        if (appInfoSubscription != null) {
            appInfoSubscription.dispose();
        }
        if (token == null) {
            Log.w(TAG, " Can't get application info; token == null");
            return;
        }
        // After destroy the view is null, so start creates no request.
        if (view != null) {

            appInfoSubscription = new ClipFetchUseCase(appInfoFactory, appName);
            appInfoSubscription.execute(new AppInfoSubscriber(view, analytics));
        }
    }

    private class AppInfoSubscriber extends DefaultErrorSubscriber<AppInfoEntity> {

        AppInfoSubscriber(ErrorView view, ErrorHandler analytics) {
            super(view, "AppInfoSubscriber", analytics);
        }

        @Override
        public void onNext(AppInfoEntity appInfo) {
            if (view != null) {
                // The distance is saved before the view is notified, so the view can read the
                // updated preference inside onAppInfo.
                settings.setNearestClubsDistance(appInfo.getData().getAttributes().getNearestClubsDistance());
                view.onAppInfo(appInfo);
            }
        }

        @Override
        public void onError(Throwable e) {
            // The base error handling runs first, then the view gets its own error callback.
            super.onError(e);
            if (view != null) {
                view.onAppInfoError();
            }
        }
    }

}
