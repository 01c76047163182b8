/*
 * Robolectric tests of the start screen's login form against the backend Store.
 * logInWithEmailAndPassword taps Log in before the push-token job has run, so the refusal of the
 * wrong password appears only after runJobs. A correct login is then proved by finding the app's
 * access token, SDK token and push token in the store, each bound to the user.
 * emptyFieldsAreRefusedAndSupportIsMailed checks the form's own messages, which open no new
 * session, and the mail that Contact support offers.
 */
package tv.syvonex.coaching.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Store;
import tv.syvonex.coaching.AppRun;
import tv.syvonex.coaching.core.api.TokenStore;
import tv.syvonex.coaching.gcm.TokenPrefs;
import tv.syvonex.coaching.ui.main.NavigationActivity;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Test
    public void logInWithEmailAndPassword() throws Exception {
        Store store = AppRun.backend().store();
        AccountRun.user("user-login", "login@club.org", "secret");
        StartActivity start = AccountRun.startScreen();

        // Tapped before the push token is there: the login waits for the token, then the server refuses the password.
        AccountRun.logIn(start, "login@club.org", "wrong");
        AccountRun.runJobs();
        // Polls for up to ten seconds, since the refusal comes only after the token job and the
        // server call.
        AccountRun.await(() -> "Wrong e-mail or password".equals(AccountRun.toast()));
        assertEquals("Wrong e-mail or password", AccountRun.toast());
        // A refused login starts no other screen.
        assertNull(shadowOf(start).getNextStartedActivity());

        AccountRun.logIn(start, "login@club.org", "secret");
        assertEquals(NavigationActivity.class.getName(), AccountRun.started(start).getComponent().getClassName());
        TokenStore tokens = AppRun.app().getActivityTracker().getTokenStore();
        String pushToken = new TokenPrefs(AppRun.app().getActivityTracker().getAppPreferences()).getActiveToken();
        synchronized (store) {
            // The app keeps the access token with a "Bearer " prefix; it is stripped to look the
            // token up in store.tokens.
            assertEquals("user-login", store.tokens.get(tokens.getAccessToken().substring("Bearer ".length())));
            // The stored value is an array whose first element is the user id.
            assertEquals("user-login", store.sdkTokens.get(tokens.getSdkTokens().getFirst())[0]);
            assertEquals("user-login", store.deviceTokens.get(pushToken).userId);
        }
    }

    @Test
    public void emptyFieldsAreRefusedAndSupportIsMailed() throws Exception {
        Store store = AppRun.backend().store();
        StartActivity start = AccountRun.startScreen();
        AccountRun.runJobs();
        // The session count before the attempts; the form's own checks must leave it unchanged.
        int sessions = store.tokens.size();
        AccountRun.logIn(start, "", "");
        assertEquals("Please fill in all fields", AccountRun.toast());
        // A single-space password is refused as too short.
        AccountRun.logIn(start, "login@club.org", " ");
        assertEquals("The password is too short", AccountRun.toast());
        // A password with an empty e-mail gets the e-mail message.
        AccountRun.logIn(start, "", "secret");
        assertEquals("Please enter a valid e-mail address", AccountRun.toast());
        assertEquals(sessions, store.tokens.size());

        // With a mail app on the device, Contact support offers it a mail to the support address.
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "com.example.mail";
        mailApp.activityInfo.name = "Compose";
        Intent mail = new Intent(Intent.ACTION_SENDTO).setData(Uri.parse("mailto:support@coaching.example"));
        shadowOf(AppRun.app().getPackageManager()).addResolveInfoForIntent(mail, mailApp);
        AppRun.tap(start, "Contact support");
        Intent chooser = AccountRun.started(start);
        // The app wraps the mail in a chooser, and the mail itself is the chooser's EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertNotNull(sent);
        assertEquals("mailto:support@coaching.example", sent.getDataString());
    }
}
