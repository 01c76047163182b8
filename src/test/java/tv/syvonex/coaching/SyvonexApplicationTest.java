/*
 * Re-runs SyvonexApplication.onCreate on an app that already holds a stored access token and SDK
 * token pair, as after a process restart, and checks what the restart sets up: a fresh
 * AppComponent, the session type, the Rx error handler, the Crashlytics server key, the link
 * domain, the restored SDK token, the logo fetched into preferences and the default drills written
 * to Realm. The static drillsInProgress flag and the drill and versioned-name rows are cleared
 * first, because both the flag and Realm are process-wide. Last, an activity is started and the
 * update dialog is shown, to confirm the app tracks the activity in front.
 */
package tv.syvonex.coaching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.reactivex.plugins.RxJavaPlugins;
import io.realm.Realm;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.BackendServer;
import com.syvonex.core.auth.Auth;
import kotlin.Pair;
import io.branch.referral.Branch;
import tv.syvonex.coaching.core.di.AppComponent;
import tv.syvonex.coaching.core.data.entity.DrillModel;
import tv.syvonex.coaching.core.entity.VersionedNameEntity;
import tv.syvonex.coaching.presentation.drills.CreateDrillsPresenter;
import tv.syvonex.coaching.ui.helpers.RxErrorHandlerHolder;
import tv.syvonex.coaching.policy.PolicyScreenActivity;
import tv.syvonex.coaching.update.ExceptionProcessorImpl;

@RunWith(RobolectricTestRunner.class)
public class SyvonexApplicationTest {

    /** The app starts again with a stored session, as after a process restart: onCreate runs whole. */
    @Test
    public void onCreateBuildsTheAppAgainstItsSettings() throws Exception {
        BackendServer server = AppRun.backend();
        SyvonexApplication app = AppRun.app();
        // The component taken before onCreate owns the token store that the restarted app must
        // read, and the later assertNotSame shows that onCreate built a new one.
        AppComponent before = app.getActivityTracker();
        // The access token is issued by the server's own store for user-2, so it is one the server
        // recognises.
        before.getTokenStore().setAccessToken(server.store().newToken("user-2"));
        // This pair is what Auth must report after onCreate, checked below as "sdk-stored".
        before.getTokenStore().setSdkTokens(new Pair<>("sdk-stored", "signature"));
        // Default drills are made once per Realm: start from none (static Realm and flag outlive earlier tests).
        Field inProgress = CreateDrillsPresenter.class.getDeclaredField("drillsInProgress");
        // The field is static, so set takes a null target, and false discards whatever an earlier
        // test left in it.
        inProgress.setAccessible(true);
        inProgress.set(null, false);
        Realm realm = Realm.getDefaultInstance();
        // Both tables are emptied in one transaction so the checks below see only what onCreate
        // makes: one VersionedNameEntity at version 1 and at least one drill.
        realm.executeTransaction(r -> {
            r.where(DrillModel.class).findAll().deleteAllFromRealm();
            r.where(VersionedNameEntity.class).findAll().deleteAllFromRealm();
        });

        // Called directly on the running app, so onCreate runs a second time in the same process.
        app.onCreate();
        // Lets the work onCreate starts finish before anything is checked.
        AppRun.settle(1000);

        assertSame(app, SyvonexApplication.getInstance());
        assertNotSame(before, app.getActivityTracker());
        assertTrue(app.getSession() instanceof ExceptionProcessorImpl);
        // The handler in RxJavaPlugins must be the very object held by RxErrorHandlerHolder, not
        // an equal copy.
        assertSame(RxErrorHandlerHolder.INSTANCE.getHandler(), RxJavaPlugins.getErrorHandler());
        assertEquals(app.getActivityTracker().getApiHelper().getApiUrl(), FirebaseCrashlytics.getInstance().keys.get("Server"));
        assertEquals(app.getString(R.string.branch_link_host), Branch.getLinkDomain());
        assertEquals("sdk-stored", Auth.getInstance().getAccessToken());
        // applications/{id}: the logo the server holds for this app.
        assertEquals(server.baseUrl() + "media/apps/coaching/logo.png",
                app.getActivityTracker().getAppPreferences().getString("prefs_app_logo", null));
        // refresh lets this long-open Realm instance see rows written through other instances
        // during onCreate.
        realm.refresh();
        assertEquals(1, realm.where(VersionedNameEntity.class).findAll().get(0).getVersion());
        assertTrue(realm.where(DrillModel.class).findAll().size() > 0);
        realm.close();

        // Activity tracking: the update dialog shows on the activity in front.
        AppRun.start(PolicyScreenActivity.class, new Intent());
        // The dialog attaches to the PolicyScreenActivity just started, and its negative button
        // must read "Skip".
        app.showApplicationUpdateDialog(2, null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Skip", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
    }
}
