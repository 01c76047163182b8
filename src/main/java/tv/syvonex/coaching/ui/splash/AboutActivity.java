/*
 * Implements a diagnostics screen that shows build and push-token details, toggles debug
 * preferences, sends a test push and switches the API server environment. onCreate pulls every
 * collaborator from the AppComponent, fills the views, then calls updateServerSelection to check
 * the radio for the current environment and attach the switch listener. The presenter then reports
 * per environment through onSupportLoaded, which enables the matching radio. Every server switch
 * runs the same steps: clearServerToken starts a background unregister against the outgoing
 * server, the ApiHelper is changed, and the user is logged out. The shared flag
 * suppressServerChange stops a second switch on the same screen.
 */
package tv.syvonex.coaching.ui.splash;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.iid.FirebaseInstanceId;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import okhttp3.HttpUrl;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.concurrent.Callable;

import tv.syvonex.coaching.SyvonexApplication;
import tv.syvonex.coaching.R;
import tv.syvonex.coaching.core.ToastPresenter;
import tv.syvonex.coaching.core.analytics.MixpanelSdkWrapper;
import tv.syvonex.coaching.core.api.AccessTokenStore;
import tv.syvonex.coaching.core.api.ApiUrlProvider;
import tv.syvonex.coaching.core.api.PushApi;
import tv.syvonex.coaching.core.api.TokenStore;
import tv.syvonex.coaching.core.enums.ApiHelper;
import tv.syvonex.coaching.core.enums.EnvironmentType;
import tv.syvonex.coaching.core.api.model.PNTestEntity;
import tv.syvonex.coaching.core.async.ErrorView;
import tv.syvonex.coaching.core.async.sources.SessionTimer;
import tv.syvonex.coaching.core.di.AppComponent;
import tv.syvonex.coaching.core.error.IdHolder;
import tv.syvonex.coaching.core.task.DefaultErrorSubscriber;
import tv.syvonex.coaching.core.util.AndroidUtils;
import tv.syvonex.coaching.core.util.AppPreferences;
import tv.syvonex.coaching.core.util.ValidationUtils;
import tv.syvonex.coaching.gcm.StoreTokenJobIntentService;
import tv.syvonex.coaching.gcm.TokenPrefs;
import tv.syvonex.coaching.presentation.support.SupportApiPresenter;
import tv.syvonex.coaching.presentation.support.SupportApiView;
import tv.syvonex.coaching.ui.AppConfig;
import tv.syvonex.coaching.ui.CoachAuthConfig;
import tv.syvonex.coaching.util.ClearDataOnLogoutUtils;
import tv.syvonex.coaching.util.ClearDataOnLogoutUtils.TokenCallbackListener;

/**
 * Acts as the SupportApiView for its own presenter, so showError, onComplete2 and onSupportLoaded
 * are presenter callbacks rather than view events.
 */
public class AboutActivity extends AppCompatActivity implements SupportApiView {

	@BindView(R.id.toolbar)
	Toolbar toolbar;
	@BindView(R.id.confirm_server)
	Button confirmServer;
	@BindView(R.id.stagingServerProgress)
	ProgressBar stagingServerProgress;
	@BindView(R.id.productionServerProgress)
	ProgressBar productionServerProgress;
	@BindView(R.id.developmentServerProgress)
	ProgressBar developmentServerProgress;
	@BindView(R.id.set_default_server)
	Button setDefaultServer;
	@BindView(R.id.customServerLayout)
	LinearLayout customServerLayout;
	@BindView(R.id.gcm_token)
	TextView gcmToken;
	@BindView(R.id.wrong_token)
	CheckBox wrongToken;
	@BindView(R.id.server_url)
	EditText serverUrl;
	@BindView(R.id.test_push)
	Button testPush;
	@BindView(R.id.showFullMessage)
	CheckBox fullMessage;
	@BindView(R.id.enableHlsTesting)
	CheckBox enableHlsTesting;
	@BindView(R.id.productionServer)
	RadioButton productionServer;
	@BindView(R.id.stagingServer)
	RadioButton stagingServer;
	@BindView(R.id.developmentServer)
	RadioButton developmentServer;
	@BindView(R.id.customServer)
	RadioButton customServer;
	@BindView(R.id.environmentServer)
	RadioGroup environmentServer;
	@BindView(R.id.disableAd)
	CheckBox disableAd;
	@BindView(R.id.buildVersion)
	TextView buildVersion;
	@BindView(R.id.versionNum)
	TextView versionNum;
	@BindView(R.id.gitTag)
	TextView gitTag;
	@BindView(R.id.gitLog)
	TextView gitLog;
	@BindView(R.id.gitSdkTag)
	TextView gitSdkTag;
	@BindView(R.id.updateDatabase)
	Button updateDatabase;

	/**
	 * Holds the active environment and URL; both switch paths write it, and the push API and
	 * clearServerToken read it.
	 */
	private ApiHelper serverSettings;
	private ToastPresenter messages;
	/**
	 * Only the reset-token observer is stored here, and it is disposed in onDestroy; the test-push
	 * subscription is not kept.
	 */
	private Disposable subscription;
	private Unbinder unbinder;
	private SupportApiPresenter presenter;
	private ErrorView pushListener;
	private FirebaseCrashlytics analytics = FirebaseCrashlytics.getInstance();
	private AppPreferences preferences;
	private TokenStore accountSession;
	private AppComponent appComponent;
	/**
	 * Its label map, keyed by EnvironmentType, feeds the radio texts, the presenter and the
	 * non-custom ApiUrlProvider in clearServerToken.
	 */
	private final AppConfig environmentProvider = new CoachAuthConfig();

	// Set after the first server switch so that further radio changes are ignored
	private boolean suppressServerChange = false;

	@OnCheckedChanged(R.id.disableAd)
	void disableAd(boolean checked) {
		// A checked box means ads are off, so the inverse is stored. The listener fires only on a
		// real change, so onCreate's setChecked updates this label only when ads are stored as
		// disabled.
		this.preferences.setAdEnabled(!checked);
		this.disableAd.setText(checked ? "Ad is disabled. Click to enable" : "Ad will be displayed. Click to disable");
	}


	@OnClick({R.id.confirm_server, R.id.set_default_server})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.confirm_server:
				// Starts the unregister against the currently active server once the new URL has
				// parsed, before the custom URL is stored.
				final String newUrl = serverUrl.getText().toString();
				try {
					// HttpUrl.parse returns null for text that is not an http or https URL, empty
					// input included, so charAt below never sees an empty string.
					if (HttpUrl.parse(newUrl) == null) {
						throw new IllegalArgumentException("Wrong url.");
					}
					clearServerToken(serverSettings);
					String fixUrl = newUrl;
					if (newUrl.charAt(newUrl.length() - 1) != '/') {
						fixUrl += "/";
					}
					serverSettings.setCustomUrl(fixUrl);
					// The API URL derived from the stored custom URL is checked too; on failure
					// the previous setting is restored. The unregister thread started above keeps
					// running either way.
					if (HttpUrl.parse(serverSettings.getApiUrl()) == null) {
						serverSettings.restorePrevious();
						throw new IllegalArgumentException("Wrong url.");
					}
					analytics.setCustomKey("Server", serverSettings.getApiUrl());
					messages.showText("New Url:" + serverSettings.getApiUrl(), 0, 0);
					// Posting the message and then logging out makes the user sign in again
					// against the new server.
					EventBus.getDefault().post(new IdHolder(" Please login again"));
					SyvonexApplication.getInstance().logOut(getString(R.string.error_unsuccessful_login_bad_token));
				} catch (Exception e) {
					messages.showText("Please enter correct url", 1, 0);
				}
				break;
			case R.id.set_default_server:
				serverSettings.restorePrevious();
				// Re-syncs the radios with the restored environment. The listener attached by an
				// earlier call is still active here, so a changed selection can run the switch
				// path unless suppressServerChange is already set.
				updateServerSelection(this);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		unbinder = ButterKnife.bind(this);
		setSupportActionBar(toolbar);

		final SyvonexApplication application = SyvonexApplication.getInstance();
		appComponent = application.getActivityTracker();
		accountSession = appComponent.getTokenStore();
		messages = appComponent.getToastPresenter();
		serverSettings = appComponent.getApiHelper();
		this.preferences = appComponent.getAppPreferences();
		// The ad toggle is hidden whenever isReleaseBuild reports true.
		disableAd.setVisibility(AndroidUtils.isReleaseBuild("release") ? View.GONE : View.VISIBLE);
		disableAd.setChecked(!this.preferences.isAdEnabled());
		// Test push needs an access token, so the button is hidden when none is stored.
		testPush.setVisibility(this.accountSession.getAccessToken() == null ? View.GONE : View.VISIBLE);
		Context context = getApplicationContext();
		MixpanelSdkWrapper.identify(appComponent.getMixpanel(), "EnteredAboutScreen");
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			String versionName = packageInfo.versionName;
			String versionCode = String.valueOf(packageInfo.versionCode);
			versionNum.setText(versionName);
			buildVersion.setText(versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The displayed token is also what onGcmTokenClicked copies to the clipboard.
		final String token = new TokenPrefs(appComponent.getAppPreferences()).getActiveToken();
		this.gcmToken.setText(token);
		this.wrongToken.setChecked(AccessTokenStore.Companion.isWrongTokenMode());
		this.enableHlsTesting.setChecked(this.preferences.getBoolean("preference_hls_testing_enable", false));
		this.fullMessage.setChecked(this.preferences.isFullMessage());

		gitLog.setText("");
		gitTag.setText("");
		gitSdkTag.setText("4.4.0-4.4.0");
		// This runs before the listener exists on the first call, so checking the current
		// environment here triggers no switch.
		updateServerSelection(context);

		this.presenter = new SupportApiPresenter(this.appComponent, this.environmentProvider.getLabels(), this);
		// Results arrive through onSupportLoaded, one call per environment.
		this.presenter.refresh();

		updateDatabase.setVisibility(View.GONE);
	}

	@OnClick(R.id.updateDatabase)

	public void onDatabaseUpdate() {

		// Overwrites default.realm with syvonex.realm in the app files directory. Nothing is
		// copied when the source is missing, and I/O errors are only printed. The button is hidden
		// in onCreate.
		File sourceFile = new File(getFilesDir(), "syvonex.realm");
		File destinationFile = new File(getFilesDir(), "default.realm");
		try {
			if (sourceFile.exists()) {
				// FileOutputStream truncates the destination, so an existing default.realm is
				// fully replaced, not appended to.
				copyFile(sourceFile, destinationFile);

				Toast.makeText(AboutActivity.this, "Database was copied", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(AboutActivity.this, "Source file doesn't exists", Toast.LENGTH_LONG).show();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The unbinder is nulled so a second onDestroy pass cannot unbind twice.
		if (this.unbinder != null) {
			this.unbinder.unbind();
			this.unbinder = null;
		}
		if (this.subscription != null) {
			this.subscription.dispose();
		}
		this.presenter.destroy();
	}

	@OnCheckedChanged(R.id.showFullMessage)
	void onDisplayDetailedMessageChecked() {
		this.preferences.setFullMessage(this.fullMessage.isChecked());
	}

	@OnCheckedChanged(R.id.enableHlsTesting)
	void onEnableHlsTesting() {
		this.preferences.setBoolean("preference_hls_testing_enable", this.enableHlsTesting.isChecked());
	}

	@OnClick(R.id.gcm_token)
	public void onGcmTokenClicked() {
		((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("GCM token", this.gcmToken.getText()));
		this.messages.showText("Token was copied to clipboard", 0, 1);
	}

	@OnClick(R.id.test_push)
	void onPushClicked() {
		final String accessToken = this.accountSession.getAccessToken();
		// The service is built for whatever server serverSettings holds at click time, authorised
		// with the current access token.
		final PushApi api = this.appComponent.getApiClientFactory().createService(serverSettings, PushApi.class, accessToken);
		// DefaultErrorSubscriber reports failures to this ErrorView; the toast is posted to the UI
		// thread because the request runs on the io scheduler.
		pushListener = new ErrorView() {
			@Override
			public void showError(String error) {
				AboutActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						AboutActivity.this.messages.showText("Test push sending failed", 1, 0);
					}
				});

			}

			@Override
			public void onComplete2() {

			}
		};
		// With no observeOn, onNext also runs on an io thread, hence the runOnUiThread wrapper.
		api.getTestPushNotification()
				.subscribeOn(Schedulers.io())
				.subscribe(new DefaultErrorSubscriber<PNTestEntity>(pushListener, "AboutActivity") {
					@Override
					public void onNext(final PNTestEntity pnTestEntity) {
						AboutActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								AboutActivity.this.messages.showText("Test push was sent", 0, 0);
							}
						});
					}
				});
	}

	@OnClick(R.id.test_crash)
	void onTestClicked() {
		// Throws on the main thread, so tapping this button crashes the app on purpose.
		throw new RuntimeException("Just test exception...");
	}

	@OnCheckedChanged(R.id.wrong_token)
	void onWrongTokenChanged() {
		// The mode lives on AccessTokenStore's companion, so it applies app-wide and is not saved
		// in this screen's preferences.
		AccessTokenStore.Companion.setWrongTokenMode(this.wrongToken.isChecked());
	}

	@OnClick({R.id.resetPano})
	public void resetPano() {
		new SessionTimer(null, preferences, 0, 0, 0).reset();
	}

	@OnClick({R.id.reset_token})
	public void resetToken() {
		// deleteInstanceId blocks, so it runs on the io scheduler. An IOException becomes false;
		// any other exception reaches the empty onError.
		this.subscription = Observable.fromCallable(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				try {
					FirebaseInstanceId.getInstance().deleteInstanceId();
					return true;
				} catch (IOException e) {
					return false;
				}
			}
		}).subscribeOn(Schedulers.io()).subscribeWith(new DisposableObserver<Boolean>() {
			@Override
			public void onComplete() {

			}

			@Override
			public void onError(Throwable throwable) {

			}

			@Override
			public void onNext(Boolean success) {
				// After a successful delete the token job service is enqueued; on failure a toast
				// is shown, and this callback runs on the io thread.
				if (success) {
					StoreTokenJobIntentService.Companion.enqueueWork(AboutActivity.this, new Intent(AboutActivity.this, StoreTokenJobIntentService.class));
				} else {
					AboutActivity.this.messages.showText("Delete GCM token failed!", 1, 1);
				}
			}
		});
	}

	@Override
	public void showError(String errorMessage) {
		// Presenter errors are only logged, not shown.
		Log.e("AboutActivity", errorMessage);
	}

	@Override
	public void onComplete2() {

	}

	private static void copyFile(File src, File dst) throws IOException {
		// Nested try-with-resources closes the output before the input, even if a write fails.
		try (InputStream in = new FileInputStream(src)) {
			try (OutputStream out = new FileOutputStream(dst)) {
				// Transfer bytes from in to out
				byte[] buf = new byte[1024];
				int len;
				// read returns -1 at end of file, and it returns 0 only for an empty buffer, so
				// the > 0 test ends the loop exactly at the end of the stream.
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
			}
		}
	}

	@Override
	public void onSupportLoaded(EnvironmentType type, boolean isSupport) {

		// Each known environment enables its radio only when supported and hides its spinner.
		// CUSTOM and any other type are only logged, so their state is left unchanged.
		switch (type) {
			case PRODUCTION:
				this.productionServer.setEnabled(isSupport);
				this.productionServerProgress.setVisibility(View.INVISIBLE);
				return;
			case STAGING:
				this.stagingServer.setEnabled(isSupport);
				this.stagingServerProgress.setVisibility(View.INVISIBLE);
				return;
			case DEVELOPMENT:
				this.developmentServer.setEnabled(isSupport);
				this.developmentServerProgress.setVisibility(View.INVISIBLE);
				return;
			default:
				Log.e("AboutActivity", " Undefined server type. type = " + type + " isSupport = " + isSupport);
		}
	}

	private void clearServerToken(final ApiHelper serverSettings) {
		AppComponent appComponent = this.appComponent;
		AppPreferences appPreferences = preferences;
		// The environment and URL provider are captured on the calling thread before the caller
		// changes serverSettings, so the unregister targets the server being left.
		EnvironmentType environmentType = serverSettings.getEnvironmentType();
		// A custom server has no label (the provider falls back to production's): the one being
		// left is the custom URL stored now, before the switch replaces it.
		ApiUrlProvider urlProvider = new ApiUrlProvider(appPreferences, environmentType, environmentType == EnvironmentType.CUSTOM
				? Collections.singletonMap(EnvironmentType.PRODUCTION, serverSettings.getCurrentUrl()) : this.environmentProvider.getLabels());
		final TokenCallbackListener listener = new TokenCallbackListener() {


			@Override
			public void onSuccess(Void result) {
				Log.d("AboutActivity", " onTokenDeleted ");
				// Local tokens are cleared only after the server confirms the unregister; on
				// failure they are left to the logout that follows.
				accountSession.clearAccessToken();
				accountSession.clearSdkTokens();

			}

			@Override
			public void onFailure() {
				Log.d("AboutActivity", " onServerTokenDeleteFailed ");

			}
		};

		Runnable deleteServerToken = new Runnable() {
			@Override
			public void run() {
				final String accessToken = accountSession.getAccessToken();
				final TokenPrefs gcmTokenStore = new TokenPrefs(appComponent.getAppPreferences());
				final String gcmToken = gcmTokenStore.getActiveToken();

				// Unregistering needs both an access token and a non-blank push token; otherwise
				// nothing is sent and nothing is cleared.
				if (accessToken != null && ValidationUtils.hasVisibleText(gcmToken)) {

					ClearDataOnLogoutUtils.INSTANCE.unregisterDevice(appComponent,
							urlProvider,
							accessToken,
							gcmToken,
							gcmTokenStore,
							listener);

				} else {
					Log.d("AboutActivity", "WARNING: Deleting accessToken skipped; token == null");
				}

			}
		};
		// A plain thread lets the network unregister run off the main thread, and the caller goes
		// on switching and logging out without waiting for it.
		new Thread(deleteServerToken).start();
	}

	private void updateServerSelection(final Context context) {
		final EnvironmentType ep = this.serverSettings.getEnvironmentType();
		// The custom URL row is shown only for CUSTOM; the listener below keeps it in step with
		// later radio changes.
		this.customServerLayout.setVisibility(ep == EnvironmentType.CUSTOM ? View.VISIBLE : View.GONE);
		switch (ep) {
			case PRODUCTION:
				this.productionServer.setChecked(true);
				break;
			case STAGING:
				this.stagingServer.setChecked(true);
				break;
			case DEVELOPMENT:
				this.developmentServer.setChecked(true);
				break;
			case CUSTOM:
				this.customServer.setChecked(true);
				final String customUrl = serverSettings.getCurrentUrl();
				this.serverUrl.setText(customUrl);
				// Puts the cursor at the end of the prefilled URL.
				serverUrl.setSelection(customUrl.length());
				break;
			default:
				Log.e("AboutActivity", " Not supported ApiHelper EnvironmentType." + ep.toString());
		}
		// Each label comes from the label map, so a missing entry formats as "null".
		this.productionServer.setText(getString(
				R.string.production_label, this.environmentProvider.getLabels().get(EnvironmentType.PRODUCTION)));
		this.stagingServer.setText(getString(
				R.string.staging_label, this.environmentProvider.getLabels().get(EnvironmentType.STAGING)));
		this.developmentServer.setText(getString(
				R.string.development_label, this.environmentProvider.getLabels().get(EnvironmentType.DEVELOPMENT)));
		this.environmentServer.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (!AboutActivity.this.suppressServerChange) {

					// The custom row shows or hides before any switch, so choosing Custom only
					// reveals the URL field.
					AboutActivity.this.customServerLayout.setVisibility(checkedId == R.id.customServer ? View.VISIBLE : View.GONE);
					switch (checkedId) {
						case R.id.developmentServer:
							clearServerToken(serverSettings);
							AboutActivity.this.serverSettings.setEnvironment(EnvironmentType.DEVELOPMENT);
							break;
						case R.id.stagingServer:
							clearServerToken(serverSettings);
							AboutActivity.this.serverSettings.setEnvironment(EnvironmentType.STAGING);
							break;
						case R.id.productionServer:
							clearServerToken(serverSettings);
							AboutActivity.this.serverSettings.setEnvironment(EnvironmentType.PRODUCTION);
							break;
						case R.id.customServer:
							// Returns before the flag is set, so the user can still pick another
							// radio; the custom switch waits for confirm_server.
							return;
						default:
							Log.e("AboutActivity", " Not supported RadioButton ID. id = " + checkedId);
					}
					// The flag is also set for unknown ids, which then log out without changing
					// the environment.
					AboutActivity.this.suppressServerChange = true;
					AboutActivity.this.analytics.setCustomKey("Server", AboutActivity.this.serverSettings.getApiUrl());
					EventBus.getDefault().post(new IdHolder(" Please login again"));
					SyvonexApplication.getInstance().logOut(context.getString(R.string.error_unsuccessful_login_bad_token));
				}
			}
		});
	}


}
