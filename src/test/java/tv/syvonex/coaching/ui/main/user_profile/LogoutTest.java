/*
 * Log-out through the My area tab, with a user who logs in through the real start screen. myArea
 * gives the account a picture and a display name, logs in, follows to NavigationActivity and waits
 * for the tab to show the name; ProfileTest reuses it. The log-out test stores a downloaded-video
 * record in Realm before it logs out. After log-out it checks that the access token, the backend's
 * device token, the Realm user and that record are gone. A second log-in on the same start screen
 * must bring the record back. find digs the popup menu's ListView out of its content view.
 */
package tv.syvonex.coaching.ui.main.user_profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.syvonex.player.sdk.VideoMode;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.Store;
import tv.syvonex.coaching.AppRun;
import tv.syvonex.coaching.R;
import tv.syvonex.coaching.core.data.realm.UserRepository;
import tv.syvonex.coaching.core.entity.EventModel;
import tv.syvonex.coaching.core.presentation.model.EventLabel;
import tv.syvonex.coaching.gcm.TokenPrefs;
import tv.syvonex.coaching.ui.login.AccountRun;
import tv.syvonex.coaching.ui.login.StartActivity;
import tv.syvonex.coaching.ui.main.NavigationActivity;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {
    /** Logs in through the start screen and opens the My area tab of the main screen. */
    static NavigationActivity myArea(String id) throws Exception {
        // The id is used three ways: as the local part of the email, as the suffix of the shown
        // name ("Name of " + id), and as the file name of the picture under the backend's media
        // path.
        AccountRun.user(id, id + "@club.org", "secret").picture = AppRun.backend().baseUrl() + "media/" + id + ".png";
        StartActivity start = AccountRun.startScreen();
        AccountRun.runJobs();
        AccountRun.logIn(start, id + "@club.org", "secret");
        AccountRun.started(start);
        // follow returns the activity the start screen launched after the log-in, which is cast to
        // the main screen.
        NavigationActivity main = (NavigationActivity) AppRun.follow(start);
        AccountRun.destroy(start);
        AppRun.settle(600);
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation_view)).setSelectedItemId(R.id.action_feed_my_area);
        // The tab counts as open once the account's display name appears among the screen's texts.
        AccountRun.await(() -> AppRun.texts(main).contains("Name of " + id));
        return main;
    }

    @Test
    public void logOutFromTheProfileMenu() throws Exception {
        Store store = AppRun.backend().store();
        NavigationActivity main = myArea("logout");
        // The app's active push token must be registered with the backend now, so its removal at
        // log-out can be checked later.
        String pushToken = new TokenPrefs(AppRun.app().getActivityTracker().getAppPreferences()).getActiveToken();
        assertTrue(store.deviceTokens.containsKey(pushToken));
        // A finished download of this device.
        String key = EventModel.createLocalKey(EventLabel.DOWNLOADED_VIDEOS, "event-5", VideoMode.HD);
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(r -> {
                EventModel download = new EventModel();
                download.setKey(key);
                download.setUniqueId("event-5");
                download.setLabel(EventLabel.DOWNLOADED_VIDEOS.getValue());
                r.insertOrUpdate(download);
            });
        }

        assertTrue(AppRun.tap(main, "Name of logout"));
        AppRun.settle(300);
        // The popup window opened by the tap is the latest one the application shadow saw, and its
        // ListView is found by the depth-first search below.
        ListView menu = find(shadowOf(AppRun.app()).getLatestPopupWindow().getContentView());
        assertEquals("Log out", String.valueOf(((android.view.MenuItem) menu.getAdapter().getItem(0)).getTitle()));
        // "Log out" is asserted to be item 0, so the click goes to position 0.
        menu.performItemClick(null, 0, 0);
        AppRun.settle(300);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AccountRun.started(main);

        assertTrue(main.isFinishing());
        // The StartActivity that follows is kept, because the second log-in runs on it.
        Activity start = AppRun.follow(main);
        assertTrue(start instanceof StartActivity);
        AccountRun.destroy(main);
        AppRun.settle(300);
        assertNull(AppRun.app().getActivityTracker().getTokenStore().getAccessToken());
        assertFalse(store.deviceTokens.containsKey(pushToken));
        // The account's data is gone, the download with it until the next log-in.
        try (Realm realm = Realm.getDefaultInstance()) {
            assertNull(new UserRepository(realm).getUser());
            // Once the user is gone, the download record with this key must be gone from Realm as
            // well.
            assertNull(realm.where(EventModel.class).equalTo("key", key).findFirst());
        }

        // The next log-in finds the download again.
        AccountRun.runJobs();
        AccountRun.logIn(start, "logout@club.org", "secret");
        AccountRun.started(start);
        try (Realm realm = Realm.getDefaultInstance()) {
            // After logging in again the record exists, and it is then deleted so it does not stay
            // in the default Realm.
            assertNotNull(realm.where(EventModel.class).equalTo("key", key).findFirst());
            realm.executeTransaction(r -> r.where(EventModel.class).equalTo("key", key).findAll().deleteAllFromRealm());
        }
    }

    /**
     * Depth-first search that checks the root first, then each child in order, and returns the
     * first ListView or null.
     */
    static ListView find(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
