/*
 * Gives its subclasses the app's error reporter, Mixpanel tracker and toast presenter, taken from
 * the application component in onCreate, and a connectivity flag kept current by a system
 * broadcast receiver. Both receivers are registered in onStart and removed in onStop, so
 * connectivity and token callbacks arrive only while the activity is started. onDestroy releases
 * the ButterKnife binding held in unbinder and flushes the tracker.
 */
package tv.syvonex.coaching.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import butterknife.Unbinder;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mixpanel.android.mpmetrics.MixpanelAPI;

import tv.syvonex.coaching.R;
import tv.syvonex.coaching.SyvonexApplication;
import tv.syvonex.coaching.core.ToastPresenter;
import tv.syvonex.coaching.core.analytics.MixpanelSdkWrapper;
import tv.syvonex.coaching.core.di.AppComponent;
import tv.syvonex.coaching.core.util.ErrorReporter;
import tv.syvonex.coaching.service.RefreshSDkTokenService;

/**
 * Base activity that tracks connectivity; subclasses react by overriding onNetworkEnabled and
 * onNetworkDisabled. While started it also hears the SDK token refresh status that
 * RefreshSDkTokenService broadcasts.
 */
@SuppressLint("Registered")
public class BaseNetworkActivity extends AppCompatActivity implements SDKTokenReceiver.TokenListener {
	private static final String TAG = BaseNetworkActivity.class.getSimpleName();
    /**
     * Not assigned in this class; when non-null, onDestroy unbinds it once and clears it.
     */
    protected Unbinder unbinder;
    final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			handleConnectivityChange(context);
		}
	};
    private final IntentFilter networkFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
	private boolean connected;
	private boolean receiverEnabled = true;
	private MixpanelAPI tracker;
	protected ErrorReporter router;
    protected AppComponent component;
    /**
     * Guards unregisterReceiver, which throws IllegalArgumentException for a receiver that was
     * never registered.
     */
    private boolean receiverRegistered = false;
    private final SDKTokenReceiver sdkTokenReceiver = new SDKTokenReceiver();
    protected ToastPresenter notifier;

	protected MixpanelAPI getTracker() {
		return tracker;
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before component, router, tracker and notifier are assigned, so overrides of
        // onNetworkEnabled or onNetworkDisabled must not use them during this first call.
        handleConnectivityChange(this);
        component = SyvonexApplication.getInstance().getActivityTracker();
        router = component.getErrorReporter();
        tracker = component.getMixpanel();
        notifier = component.getToastPresenter();
        // The listener is set once here; the receiver itself is only attached between onStart and
        // onStop.
        sdkTokenReceiver.setListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        MixpanelSdkWrapper.flush(tracker);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (receiverEnabled) {
            // CONNECTIVITY_ACTION is a sticky broadcast, so registering delivers the current state
            // at once and the hooks fire again on every onStart.
            this.registerReceiver(networkReceiver, networkFilter);
            receiverRegistered = true;
        }
        // Only local broadcasts whose action is RefreshSDkTokenService's canonical class name
        // reach the token receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(sdkTokenReceiver,
                new IntentFilter(RefreshSDkTokenService.class.getCanonicalName()));
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (receiverRegistered) {
            this.unregisterReceiver(networkReceiver);
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(sdkTokenReceiver);
    }

    /**
     * Reflects the last check in onCreate or the last connectivity broadcast, not a live query.
     */
    public boolean isConnected() {
        return connected;
    }

    private void handleConnectivityChange(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // Only the presence of an active network is tested, not its isConnected() state, and the
        // matching hook runs on every call even when the state is unchanged.
        if (activeNetwork != null) {
            connected = true;
            Log.d(TAG, "onNetworkEnabled");
            onNetworkEnabled();
        } else {
            connected = false;
            Log.d(TAG, "onNetworkDisabled");
            onNetworkDisabled();
        }
    }

    protected void onNetworkDisabled() {

    }

    protected void onNetworkEnabled() {

    }

    @Override
    public void onTokenReceived() {
        Log.d(TAG, "SDK token refresh started");
    }

    /**
     * The refreshed SDK tokens are stored by then, so the SDK environment is set from them again.
     */
    @Override
    public void onTokenRefreshed() {
        SyvonexApplication.getInstance().updateEnvironment();
    }

    @Override
    public void onTokenRevoked() {
        notifier.showToast(R.string.error_unsuccessful_login_bad_token, Toast.LENGTH_LONG, 1);
    }


}
