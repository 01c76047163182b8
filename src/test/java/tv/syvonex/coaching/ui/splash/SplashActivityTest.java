/*
 * Robolectric tests that start SplashActivity from a launcher intent, each against the local test
 * backend from AppRun.backend(), and check where the splash leads for each app state: a first run
 * with no policy mark, a stored token the backend issued, a token it never issued, and an app
 * version the backend reports as unsupported. Each test sets the state before the splash starts:
 * the policy mark in PolicyStorage, the access token in the component's token store, or entries in
 * the backend store's version sets.
 */
package tv.syvonex.coaching.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.BackendServer;
import io.realm.Realm;
import tv.syvonex.coaching.core.data.realm.UserRepository;
import tv.syvonex.coaching.core.entity.PlaylistModel;
import tv.syvonex.coaching.core.presentation.model.Event;
import tv.syvonex.coaching.AppRun;
import tv.syvonex.coaching.gcm.StoreTokenJobIntentServiceTest;
import tv.syvonex.coaching.policy.PolicyScreenActivity;
import tv.syvonex.coaching.policy.PolicyStorage;
import tv.syvonex.coaching.ui.login.StartActivity;
import tv.syvonex.coaching.ui.main.NavigationActivity;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Starts the splash with ACTION_MAIN and CATEGORY_LAUNCHER, as the launcher would. It lets the
     * splash run with AppRun.settle(2500) and returns whatever activity AppRun.follow reaches from
     * it. Callers check only the type of that activity.
     */
    private static Activity launch() throws Exception {
        Activity splash = AppRun.start(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        AppRun.settle(2500);
        return AppRun.follow(splash);
    }

    @Test
    public void firstRunShowsPolicyThenStartScreenWithoutToken() throws Exception {
        AppRun.backend();
        // No policy mark is set, so the splash stops on the policy screen. The assert message is
        // the activity's string, so a failure names the screen that was reached instead.
        Activity policy = launch();
        assertTrue(String.valueOf(policy), policy instanceof PolicyScreenActivity);
        // tap reports whether the button was found and tapped. Accepting must both store the mark
        // and move on to StartActivity, as the next two asserts check.
        assertTrue(AppRun.tap(policy, "Accept"));
        assertTrue(PolicyStorage.Companion.get(policy).isPrivacyPolicyShowed());
        assertTrue(AppRun.follow(policy) instanceof StartActivity);
        // Once accepted, the splash goes straight on.
        assertTrue(launch() instanceof StartActivity);
    }

    @Test
    public void withTokenLoadsProfileAndOpensMainScreenOnTheLiveEvent() throws Exception {
        BackendServer server = AppRun.backend();
        // Marks the policy and stores a token that the backend's own store issued for user-1, so
        // the splash skips the policy screen and makes authenticated calls.
        PolicyStorage.Companion.get(AppRun.app()).markPrivacyPolicyShowed();
        AppRun.app().getActivityTracker().getTokenStore().setAccessToken(server.store().newToken("user-1"));
        // Started directly instead of through launch(), because this test inspects the Intent that
        // the splash starts, not the activity it leads to.
        Activity splash = AppRun.start(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        AppRun.settle(2500);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(NavigationActivity.class.getName(), next.getComponent().getClassName());
        // One live event in the seed: the main screen opens on it (mode 9).
        assertEquals(9, next.getIntExtra("navigateTo", -1));
        // The parcelable Event passed to the main screen must be the seeded live event.
        assertEquals("event-4", next.<Event>getParcelableExtra("extra_shared_event").getUniqueId());
        // The profile the splash loaded must be saved in the default Realm. The finally block
        // deletes all PlaylistModel rows and closes the instance, even when the assert fails.
        Realm realm = Realm.getDefaultInstance();
        try {
            assertEquals("Alex Coach", new UserRepository(realm).getUser().getFullName());
        } finally {
            realm.executeTransaction(r -> r.where(PlaylistModel.class).findAll().deleteAllFromRealm());
            realm.close();
        }
    }

    @Test
    public void refusedTokenIsDroppedAndLeadsToStartScreen() throws Exception {
        AppRun.backend();
        PolicyStorage.Companion.get(AppRun.app()).markPrivacyPolicyShowed();
        // "revoked" is not a token that the backend store issued. The splash must open
        // StartActivity and leave the token store with no access token.
        AppRun.app().getActivityTracker().getTokenStore().setAccessToken("revoked");
        assertTrue(launch() instanceof StartActivity);
        assertNull(AppRun.app().getActivityTracker().getTokenStore().getAccessToken());
    }

    @Test
    public void unsupportedVersionShowsForcedUpdateDialog() throws Exception {
        BackendServer server = AppRun.backend();
        // The running app's version name goes into both sets. AppApi's versions endpoint then
        // answers isSupported false and isDeprecated true for it.
        String version = AppRun.app().getActivityTracker().getApiHelper().getVersionName();
        server.store().unsupportedVersions.add(version);
        server.store().deprecatedVersions.add(version);
        try {
            AppRun.start(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
            // Polls until any AlertDialog has been shown, using the wait helper of
            // StoreTokenJobIntentServiceTest.
            StoreTokenJobIntentServiceTest.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            assertEquals("Exit", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        } finally {
            // Takes the version back out of both sets even if an assert failed, so the backend
            // store is left as it was found.
            server.store().unsupportedVersions.remove(version);
            server.store().deprecatedVersions.remove(version);
        }
    }
}
