/*
 * Starts a JDK HttpServer on a free loopback port that answers every request with 410 and no body,
 * and points the app's ApiHelper at it. It marks the policy accepted and launches SplashActivity.
 * The splash must show an AlertDialog titled with the not-supported string, and clicking its
 * negative button must finish the splash. The server is stopped in finally.
 */
package tv.syvonex.coaching.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import tv.syvonex.coaching.AppRun;
import tv.syvonex.coaching.R;
import tv.syvonex.coaching.gcm.StoreTokenJobIntentServiceTest;
import tv.syvonex.coaching.policy.PolicyStorage;
import tv.syvonex.coaching.ui.splash.SplashActivity;

@RunWith(RobolectricTestRunner.class)
public class UpdateDialogTest {

    /** A server that no longer serves this app's API answers 410 Gone: the app asks for an update and may only exit. */
    @Test
    public void goneApiShowsForcedUpdateDialog() throws Exception {
        // Port 0 lets the system pick a free port. A backlog of 0 uses the system default.
        HttpServer gone = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        gone.createContext("/", exchange -> {
            // A response length of -1 means no body is sent. Closing the exchange ends it.
            exchange.sendResponseHeaders(410, -1);
            exchange.close();
        });
        gone.start();
        try {
            // The port is read from the running server, because the system chose it.
            AppRun.app().getActivityTracker().getApiHelper().setCustomUrl("http://127.0.0.1:" + gone.getAddress().getPort() + "/");
            // Marks the policy accepted so the splash does not stop on the policy screen.
            PolicyStorage.Companion.get(AppRun.app()).markPrivacyPolicyShowed();
            Activity splash = AppRun.start(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
            StoreTokenJobIntentServiceTest.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            assertEquals(splash.getString(R.string.support_application_not_supported), shadowOf(dialog).getTitle().toString());
            // performClick returns true only when a click listener was attached and ran.
            assertTrue(dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick());
            AppRun.settle(100);
            assertTrue(splash.isFinishing());
        } finally {
            // Stops the server with no delay for exchanges still open.
            gone.stop(0);
        }
    }
}
