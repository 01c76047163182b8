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

import butterknife.Unbinder;

import androidx.appcompat.app.AppCompatActivity;

import com.mixpanel.android.mpmetrics.MixpanelAPI;

import tv.syvonex.coaching.SyvonexApplication;
import tv.syvonex.coaching.core.ToastPresenter;
import tv.syvonex.coaching.core.analytics.MixpanelSdkWrapper;
import tv.syvonex.coaching.core.di.AppComponent;
import tv.syvonex.coaching.core.util.ErrorReporter;

/**
 * Base activity that tracks connectivity; subclasses react by overriding onNetworkEnabled and
 * onNetworkDisabled.
 */
@SuppressLint("Registered")
public class BaseNetworkActivity extends AppCompatActivity {
	private static final String TAG = BaseNetworkActivity.class.getSimpleName();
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
    private boolean receiverRegistered = false;
    protected ToastPresenter notifier;

	protected MixpanelAPI getTracker() {
		return tracker;
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before component, router, tracker and notifier are assigned, so overrides of the
        // network hooks must not use them here.
        handleConnectivityChange(this);
        component = SyvonexApplication.getInstance().getAppComponent();
        router = component.getErrorReporter();
        tracker = component.getMixpanel();
        notifier = component.getToastPresenter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        // Sends queued analytics events before the activity goes away.
        MixpanelSdkWrapper.flush(tracker);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (receiverEnabled) {
            // CONNECTIVITY_ACTION is a sticky broadcast, so registering usually triggers
            // handleConnectivityChange at once.
            this.registerReceiver(networkReceiver, networkFilter);
            receiverRegistered = true;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (receiverRegistered) {
            this.unregisterReceiver(networkReceiver);
        }
    }

    public boolean isConnected() {
        return connected;
    }

    private void handleConnectivityChange(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // Any non-null active network counts as connected.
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


}
