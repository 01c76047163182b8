/*
 * Robolectric tests of sign-up from the start screen. The form helper switches from the login form
 * to sign-up, types the name, filters the country picker down to one match and picks it, then
 * fills e-mail and both passwords; each test then taps Sign up itself. signUpAndWelcome checks the
 * user the backend created, and that the welcome screen comes before the main screen.
 * signUpIsRefusedWithItsReason checks the form's own messages first and then the server's refusal
 * of a taken e-mail.
 */
package tv.syvonex.coaching.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Store;
import tv.syvonex.coaching.AppRun;
import tv.syvonex.coaching.R;
import tv.syvonex.coaching.ui.main.NavigationActivity;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest {
    /** Opens the sign-up form from the login form and fills it in, the country through the picker. */
    static StartActivity form(String name, String email, String password, String confirm) throws Exception {
        StartActivity start = AccountRun.startScreen();
        // The push-token job runs first, so the sign-up does not wait on the token.
        AccountRun.runJobs();
        AppRun.tap(start, "No account yet? Sign up");
        AppRun.settle(300);
        ((EditText) start.findViewById(R.id.name_input)).setText(name);
        start.findViewById(R.id.country_input).performClick();
        AppRun.settle(300);
        // The picker is a DialogFragment found by its tag; its dialog holds the search field and
        // list.
        Dialog picker = ((DialogFragment) start.getSupportFragmentManager().findFragmentByTag("country_code_picker")).getDialog();
        ((EditText) picker.findViewById(R.id.country_code_picker_search)).setText("Norw");
        ListView countries = picker.findViewById(R.id.country_code_picker_listview);
        // "Norw" leaves exactly one country, so item 0 is Norway.
        assertEquals(1, countries.getAdapter().getCount());
        shadowOf(countries).performItemClick(0);
        ((EditText) start.findViewById(R.id.email_input)).setText(email);
        ((EditText) start.findViewById(R.id.password_input)).setText(password);
        ((EditText) start.findViewById(R.id.confirm_password_input)).setText(confirm);
        AppRun.settle(600);
        return start;
    }

    @Test
    public void signUpAndWelcome() throws Exception {
        Store store = AppRun.backend().store();
        StartActivity start = form("Nora New", "nora@club.org", "password1", "password1");
        assertTrue(AppRun.texts(start).contains("Norway"));
        AppRun.tap(start, "Sign up");
        AccountRun.await(() -> AppRun.texts(start).contains("Welcome!"));

        Store.User user = store.userByEmail("nora@club.org");
        assertEquals("Nora New", user.fullName);
        // The country is stored as its two-letter code, NO for Norway.
        assertEquals("NO", user.country);
        // A new user sees the welcome screen first, and the main screen after Continue.
        AppRun.settle(300);
        assertTrue(AppRun.texts(start).contains("Welcome!"));
        // No screen is started until Continue is tapped.
        assertNull(shadowOf(start).getNextStartedActivity());
        AppRun.tap(start, "Continue");
        assertEquals(NavigationActivity.class.getName(), AccountRun.started(start).getComponent().getClassName());
    }

    @Test
    public void signUpIsRefusedWithItsReason() throws Exception {
        AccountRun.user("user-taken", "taken@club.org", "password1");
        // The e-mail is taken, but the short password is refused first, by the form.
        StartActivity start = form("Tim Taken", "taken@club.org", "short", "short");
        AppRun.tap(start, "Sign up");
        AppRun.settle(600);
        assertEquals("The password is too short", AccountRun.toast());
        ((EditText) start.findViewById(R.id.confirm_password_input)).setText("password2");
        ((EditText) start.findViewById(R.id.password_input)).setText("password1");
        AppRun.tap(start, "Sign up");
        AppRun.settle(600);
        // password1 against password2 gives the mismatch message.
        assertEquals("The passwords don't match", AccountRun.toast());
        // The server refuses a taken e-mail and says why.
        ((EditText) start.findViewById(R.id.confirm_password_input)).setText("password1");
        AppRun.tap(start, "Sign up");
        AccountRun.await(() -> "A user with this e-mail already exists".equals(AccountRun.toast()));
        assertEquals("A user with this e-mail already exists", AccountRun.toast());
        // A refused sign-up starts no other screen.
        assertNull(shadowOf(start).getNextStartedActivity());
    }
}
