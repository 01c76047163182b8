/*
 * A Robolectric test of signing up through the Facebook login library. A device account is set on
 * LoginManager before the start screen opens, the sign-up with Facebook is run to the welcome
 * screen, and the @After hook clears the account so later tests start signed out.
 */
package tv.syvonex.coaching.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.facebook.login.LoginManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Store;
import tv.syvonex.coaching.AppRun;
import tv.syvonex.coaching.ui.main.NavigationActivity;

@RunWith(RobolectricTestRunner.class)
public class FacebookLoginTest {
    @After
    public void signOutOfTheDevice() {
        LoginManager.signInOnDevice(null);
    }

    @Test
    public void signUpWithFacebook() throws Exception {
        Store store = AppRun.backend().store();
        LoginManager.signInOnDevice("fiona@club.org");
        StartActivity start = AccountRun.startScreen();
        // The push-token job runs before the taps, so the sign-up does not wait on the token.
        AccountRun.runJobs();
        AppRun.tap(start, "No account yet? Sign up");
        AppRun.settle(300);
        AppRun.tap(start, "Sign up with Facebook");
        AccountRun.await(() -> AppRun.texts(start).contains("Welcome!"));

        Store.User user = store.userByEmail("fiona@club.org");
        // The provider and facebookId show that the user was created through Facebook, with the
        // device account as its id.
        assertEquals("facebook", user.provider);
        assertEquals("fiona@club.org", user.facebookId);
        assertTrue(AppRun.texts(start).contains("Welcome!"));
        AppRun.tap(start, "Continue");
        // Continue on the welcome screen leads to the main screen.
        assertEquals(NavigationActivity.class.getName(), AccountRun.started(start).getComponent().getClassName());
    }
}
