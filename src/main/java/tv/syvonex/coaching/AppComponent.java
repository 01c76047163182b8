/*
 * Builds the app-wide services once, in the constructor, from an Android Context and a debug flag.
 * Each getter then returns that same instance on every call, and nothing is rebuilt later. The
 * preferences store comes first because the API helper, token store and exception processor are
 * built on it. The API helper in turn feeds the analytics token lookup.
 */
package tv.syvonex.coaching;

import android.app.DownloadManager;
import android.content.Context;

import com.mixpanel.android.mpmetrics.MixpanelAPI;

import tv.syvonex.coaching.core.StringResolver;
import tv.syvonex.coaching.core.ToastPresenter;
import tv.syvonex.coaching.core.api.AccessTokenStore;
import tv.syvonex.coaching.core.api.ApiClientFactory;
import tv.syvonex.coaching.core.api.TokenStore;
import tv.syvonex.coaching.core.enums.ApiHelper;
import tv.syvonex.coaching.core.enums.ApiHelperImpl;
import tv.syvonex.coaching.core.enums.OffsetPreferences;
import tv.syvonex.coaching.core.enums.OffsetStorage;
import tv.syvonex.coaching.core.enums.TimeoutHelper;
import tv.syvonex.coaching.core.enums.TimeoutHelperImpl;
import tv.syvonex.coaching.core.error.ErrorHandler;
import tv.syvonex.coaching.core.task.DefaultSchedulerProvider;
import tv.syvonex.coaching.core.task.SchedulerProvider;
import tv.syvonex.coaching.core.util.AppPreferences;
import tv.syvonex.coaching.core.util.ErrorReporter;
import tv.syvonex.coaching.core.util.PreferencesStore;
import tv.syvonex.coaching.core.events.list.AndroidNetworkMonitor;
import tv.syvonex.coaching.core.events.list.NetworkMonitor;
import tv.syvonex.coaching.environment.MixpanelHelper;
import tv.syvonex.coaching.ui.CoachAuthConfig;
import tv.syvonex.coaching.update.ExceptionProcessorImpl;
import tv.syvonex.coaching.util.AppLogger;

/**
 * Fields pair with getters by type, not by name: for example, networkMonitor holds the
 * SchedulerProvider and fileCache holds the NetworkMonitor, so follow the getters when changing
 * one.
 */
public class AppComponent implements tv.syvonex.coaching.core.di.AppComponent {

    private ApiClientFactory configuration;
    private TokenStore authenticator;
    private ErrorReporter logger;
    private DownloadManager downloadManager;
    private StringResolver resourceProvider;
    private ApiHelper repository;
    private TimeoutHelper sessionStore;
    private PreferencesStore preferencesStore;
    private ErrorHandler dataProvider;
    private SchedulerProvider networkMonitor;
    private ToastPresenter toastProvider;
    private OffsetStorage tokenStore;
    private MixpanelAPI analytics;
    private NetworkMonitor fileCache;

    public AppComponent(Context context, boolean debug) {
        // Created before anything else because repository, authenticator and dataProvider below
        // all take this store.
        this.preferencesStore = PreferencesStore.fromContext(context);
        // The API helper is given the preferences store and the labels of a fresh CoachAuthConfig.
        this.repository = new ApiHelperImpl(preferencesStore, new CoachAuthConfig().getLabels());
        this.sessionStore = TimeoutHelperImpl.Companion.create(context);
        this.tokenStore = OffsetPreferences.Companion.create(context);
        this.authenticator = new AccessTokenStore(preferencesStore);
        this.fileCache = new AndroidNetworkMonitor(context);
        // The system DownloadManager is taken from getSystemService and cast, then stored as
        // returned.
        this.downloadManager = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
        // Must run after repository is set, since the Mixpanel token is looked up from the context
        // and that API helper.
        this.analytics = MixpanelAPI.getInstance(context, MixpanelHelper.Companion.getMixpanelToken(context, repository));
        // Used as the string source for the exception processor built below, so it has to be
        // assigned first.
        this.resourceProvider = new ResourceStringProvider(context);
        // The debug flag reaches only the API client factory; the logger below gets a fixed label
        // instead.
        this.configuration = new ApiClientFactory(debug);
        this.networkMonitor = new DefaultSchedulerProvider();
        this.logger = new AppLogger("release");
        // Takes the resource provider and preferences store, both set earlier in this constructor.
        this.dataProvider = new ExceptionProcessorImpl(resourceProvider, preferencesStore);
        this.toastProvider = new ToastProviderImpl();
    }

    @Override
    public DownloadManager getDownloadManager() {
        return downloadManager;
    }

    @Override
    public MixpanelAPI getMixpanel() {
        return analytics;
    }

    @Override
    public NetworkMonitor getNetworkMonitor() {
        return fileCache;
    }

    @Override
    public StringResolver getStringResolver() {
        return resourceProvider;
    }

    @Override
    public AppPreferences getAppPreferences() {
        // The PreferencesStore instance is handed out as its AppPreferences type.
        return preferencesStore;
    }

    @Override
    public ToastPresenter getToastPresenter() {
        return toastProvider;
    }

    @Override
    public ErrorHandler getErrorHandler() {
        return dataProvider;
    }

    @Override
    public SchedulerProvider getSchedulerProvider() {
        return networkMonitor;
    }

    @Override
    public TimeoutHelper getTimeoutHelper() {
        return sessionStore;
    }

    @Override
    public ApiHelper getApiHelper() {
        return this.repository;
    }

    @Override
    public OffsetStorage getOffsetStorage() {
        return this.tokenStore;
    }

    @Override
    public ErrorReporter getErrorReporter() {
        return this.logger;
    }

    @Override
    public TokenStore getTokenStore() {
        return this.authenticator;
    }

    @Override
    public ApiClientFactory getApiClientFactory() {
        return this.configuration;
    }
}
