/*
 * Declares the app-wide services as getter methods on one interface, so code that holds this
 * component can fetch each shared object from it. The interface only declares the getters, and
 * each one returns one service type.
 */
package tv.syvonex.coaching.core.di;

import android.app.DownloadManager;

import com.mixpanel.android.mpmetrics.MixpanelAPI;

import tv.syvonex.coaching.core.StringResolver;
import tv.syvonex.coaching.core.ToastPresenter;
import tv.syvonex.coaching.core.api.ApiClientFactory;
import tv.syvonex.coaching.core.api.TokenStore;
import tv.syvonex.coaching.core.enums.ApiHelper;
import tv.syvonex.coaching.core.enums.OffsetStorage;
import tv.syvonex.coaching.core.enums.TimeoutHelper;
import tv.syvonex.coaching.core.error.ErrorHandler;
import tv.syvonex.coaching.core.events.list.NetworkMonitor;
import tv.syvonex.coaching.core.task.SchedulerProvider;
import tv.syvonex.coaching.core.util.AppPreferences;
import tv.syvonex.coaching.core.util.ErrorReporter;

public interface AppComponent {

    StringResolver getStringResolver();
    ToastPresenter getToastPresenter();
    SchedulerProvider getSchedulerProvider();
    ErrorHandler getErrorHandler();
    TimeoutHelper getTimeoutHelper();
    ApiHelper getApiHelper();
    OffsetStorage getOffsetStorage();
    ErrorReporter getErrorReporter();

    AppPreferences getAppPreferences();

    TokenStore getTokenStore();
    ApiClientFactory getApiClientFactory();

    NetworkMonitor getNetworkMonitor();

    /**
     * Gives the Mixpanel analytics client as a shared instance for the app.
     */
    MixpanelAPI getMixpanel();

    /**
     * Gives the Android system download manager through the same component as the app's own
     * services.
     */
    DownloadManager getDownloadManager();
}
