/*
 * A Robolectric test of the password-reset flow across screens: request a code, enter it, set a
 * new password, then log in with it on a new start screen. AppRun.follow moves to the activity the
 * current one started. The code helper reads the codes from store.resetCodes, which maps each code
 * to its e-mail. The checks show that an unknown e-mail and an outdated code both give "Login
 * failed", and that after a resend only the new code is accepted.
 */
package tv.syvonex.coaching.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Store;
import tv.syvonex.coaching.AppRun;
import tv.syvonex.coaching.R;
import tv.syvonex.coaching.ui.main.NavigationActivity;

@RunWith(RobolectricTestRunner.class)
public class ResetPasswordTest {
    @Test
    public void resetThePasswordAndLogInWithIt() throws Exception {
        Store store = AppRun.backend().store();
        // The user object is the one put in store.users, so its password field shows the change
        // made through the app.
        Store.User user = AccountRun.user("user-reset", "reset@club.org", "secret");
        StartActivity start = AccountRun.startScreen();
        AccountRun.runJobs();
        AppRun.tap(start, "Forgot password?");
        Activity request = AppRun.follow(start);
        // An e-mail that has no account gets the app's own message for it, not the unreachable-server one.
        ((EditText) request.findViewById(R.id.email_input)).setText("nobody@club.org");
        AppRun.tap(request, "Send code");
        AccountRun.await(() -> AccountRun.toast() != null);
        assertEquals("Login failed", AccountRun.toast());
        assertNull(shadowOf(request).peekNextStartedActivity());
        // Clearing the toasts makes the later "Login failed" check wait for a new toast instead of
        // matching this one.
        ShadowToast.reset();
        AppRun.settle(500); // the screen takes one tap each half second
        ((EditText) request.findViewById(R.id.email_input)).setText("reset@club.org");
        AppRun.tap(request, "Send code");
        // Waits until the enter-code screen has been asked for.
        AccountRun.started(request);
        Activity enterCode = AppRun.follow(request);
        assertTrue(AppRun.texts(enterCode).contains("Enter the code. We sent a code to reset@club.org"));
        String first = code(store);
        AppRun.tap(enterCode, "Send the code again");
        // Waits up to ten seconds for the resend to change the stored code.
        AccountRun.await(() -> !first.equals(code(store)));
        String second = code(store);
        assertTrue(!second.equals(first));
        ((EditText) enterCode.findViewById(R.id.enter_code)).setText(first);
        AppRun.tap(enterCode, "Confirm");
        AccountRun.await(() -> "Login failed".equals(AccountRun.toast()));
        assertEquals("Login failed", AccountRun.toast());
        ((EditText) enterCode.findViewById(R.id.enter_code)).setText(second);
        AppRun.tap(enterCode, "Confirm");
        AccountRun.started(enterCode);

        // Back on the start screen, which asks for the new password; its push token is not there yet.
        Activity newPassword = AppRun.follow(enterCode);
        // The password fields are looked up inside the fragment placeholder of the new screen.
        View form = newPassword.findViewById(R.id.fragment_placeholder);
        ((EditText) form.findViewById(R.id.password_input)).setText("newsecret1");
        ((EditText) form.findViewById(R.id.confirm_password_input)).setText("newsecret1");
        AppRun.tap(newPassword, "Change password");
        AppRun.settle(300);
        // The jobs run after the tap, so the password change waits for the push token before it
        // completes.
        AccountRun.runJobs();
        Intent next = AccountRun.started(newPassword);
        assertEquals("newsecret1", user.password);
        assertEquals("Your new password is set", AccountRun.toast());
        assertEquals(NavigationActivity.class.getName(), next.getComponent().getClassName());

        // A new start screen shows that the new password works for a plain login.
        StartActivity again = AccountRun.startScreen();
        AccountRun.runJobs();
        AccountRun.logIn(again, "reset@club.org", "newsecret1");
        assertEquals(NavigationActivity.class.getName(), AccountRun.started(again).getComponent().getClassName());
    }

    private static String code(Store store) {
        synchronized (store) {
            // Returns the first code found for this e-mail.
            for (java.util.Map.Entry<String, String> e : store.resetCodes.entrySet()) {
                if (e.getValue().equals("reset@club.org")) {
                    return e.getKey();
                }
            }
        }
        // Fails the test when no code exists for the e-mail.
        throw new AssertionError("no reset code");
    }
}
