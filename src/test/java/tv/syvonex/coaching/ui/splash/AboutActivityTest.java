/*
 * The About screen's server tools, run against the app's default backend and a second
 * BackendServer. session stores an access token for user-1 and registers a device token both in
 * the server's store and as the app's active push token. A test push is expected to fail while
 * wrong-token mode is ticked and to succeed once it is unticked. "Use this server" must remove the
 * device from the old server, open StartActivity and point the API at the new URL. A second
 * session on the new server must then get pushes there and leave the old server's count at 1.
 */
package tv.syvonex.coaching.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.syvonex.coaching.gcm.StoreTokenJobIntentServiceTest.await;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import backend.Store;
import tv.syvonex.coaching.AppRun;
import tv.syvonex.coaching.R;
import tv.syvonex.coaching.core.api.AccessTokenStore;
import tv.syvonex.coaching.core.di.AppComponent;
import tv.syvonex.coaching.gcm.TokenPrefs;
import tv.syvonex.coaching.ui.login.StartActivity;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    /** A session with a registered device on the given server. */
    private static void session(Store store, String device) {
        AppComponent c = AppRun.app().getActivityTracker();
        Store.DeviceToken t = new Store.DeviceToken();
        t.token = device;
        t.userId = "user-1";
        synchronized (store) {
            // The token and the device entry are written under the store's lock, as the other
            // helpers in these tests do when they touch a Store.
            c.getTokenStore().setAccessToken(store.newToken("user-1"));
            store.deviceTokens.put(device, t);
        }
        // The same device string becomes the app's active push token, which the test later expects
        // to leave the old server's store.
        new TokenPrefs(c.getAppPreferences()).setActiveToken(device);
    }

    private static int pushes(Store store) {
        synchronized (store) {
            return store.pushes.size();
        }
    }

    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // Returns null when no toast has been shown, or else the text in the toast view's
        // R.id.text.
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.text)).getText().toString();
    }

    @Test
    public void switchingToCustomUrlUnregistersDeviceLogsOutAndTalksToTheNewServer() throws Exception {
        Store first = AppRun.backend().store();
        BackendServer other = BackendServer.start(0);
        try {
            session(first, "fcm-first");
            Activity about = AppRun.start(AboutActivity.class, new Intent());
            EditText url = about.findViewById(R.id.server_url);
            // The field starts with the current backend's base URL.
            assertEquals(AppRun.backend().baseUrl(), url.getText().toString());
            // The wrong-token tool spoils the session's token until it is unticked.
            AppRun.tap(about, "Send a wrong token");
            assertTrue(AppRun.tap(about, "Send a test push"));
            await(() -> "Test push sending failed".equals(toast()));
            AppRun.tap(about, "Send a wrong token");
            assertTrue(AppRun.tap(about, "Send a test push"));
            // Exactly one push reaches the first store, the one sent after the tool was unticked.
            await(() -> pushes(first) == 1 && "Test push was sent".equals(toast()));

            url.setText(other.baseUrl());
            assertTrue(AppRun.tap(about, "Use this server"));
            // The device leaves the server being left, then the app logs out to the start screen.
            await(() -> !first.deviceTokens.containsKey("fcm-first"));
            await(() -> shadowOf(about).peekNextStartedActivity() != null);
            assertEquals(StartActivity.class.getName(), shadowOf(about).peekNextStartedActivity().getComponent().getClassName());
            // The API URL is the new base URL followed by "api/v2/".
            assertEquals(other.baseUrl() + "api/v2/", AppRun.app().getActivityTracker().getApiHelper().getApiUrl());

            // The switch logged the app out, so a new session and device are set up on the other
            // server.
            session(other.store(), "fcm-other");
            Activity again = AppRun.start(AboutActivity.class, new Intent());
            assertTrue(AppRun.tap(again, "Send a test push"));
            await(() -> pushes(other.store()) == 1);
            // The first server still counts 1, so the new push went only to the other server.
            assertEquals(1, pushes(first));
        } finally {
            // Wrong-token mode is static, so it is reset here, and the second server is stopped
            // even when an assertion fails.
            AccessTokenStore.Companion.setWrongTokenMode(false);
            other.stop();
        }
    }
}
