/*
 * Drives the app's Firebase messaging service the way the platform does and checks the
 * notifications it posts through Robolectric's notification manager shadow. The helper deliver
 * builds a RemoteMessage from key and value pairs, hands it to a newly created service and waits
 * for the matching notification. One test follows the taps on a live push, a deleted-event push
 * and an untyped push into the service or activity each starts. The other test shows that a push
 * reaching a device without a session posts nothing and removes the device's token from the
 * backend store.
 */
package tv.syvonex.coaching.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import backend.Store;
import io.realm.Realm;
import tv.syvonex.coaching.core.data.realm.EventsHelper;
import tv.syvonex.coaching.core.presentation.model.EventLabel;
import tv.syvonex.coaching.AppRun;
import tv.syvonex.coaching.R;
import tv.syvonex.coaching.service.EventAcquiringService;
import tv.syvonex.coaching.ui.event.EventActivity;
import tv.syvonex.coaching.ui.main.NavigationActivity;

@RunWith(RobolectricTestRunner.class)
public class GcmMessageHandlerServiceTest {

    /** FCM hands the message to the app's messaging service, as the system does; returns the notification it shows, if any. */
    private static Notification deliver(String... keyValues) {
        // The extras hold a sender entry, then each pair of arguments as key and value, so the
        // argument count is expected to be even.
        Bundle bundle = new Bundle();
        bundle.putString("from", "sender");
        for (int i = 0; i < keyValues.length; i += 2) {
            bundle.putString(keyValues[i], keyValues[i + 1]);
        }
        // Pulls the message field out of the data JSON with a regex, for example Seniors are live
        // from {"message":"Seniors are live"}. It stays null when no data is given.
        String text = bundle.containsKey("data") ? bundle.getString("data").replaceAll(".*\"message\":\"([^\"]*)\".*", "$1") : null;
        // The service goes through its create step, then onMessageReceived is called directly on
        // the test thread.
        Robolectric.buildService(GcmMessageHandlerService.class).create().get().onMessageReceived(new RemoteMessage(bundle));
        AppRun.settle(300);
        // After the first 300 ms, waits up to 30 more rounds of 100 ms until the first
        // notification the shadow lists carries the expected text.
        for (int i = 0; i < 30 && (shown().isEmpty() || !text.equals(shown().get(0).extras.getString(Notification.EXTRA_TEXT))); i++) {
            AppRun.settle(100);
        }
        // Null means nothing was posted, which the second test relies on.
        return shown().isEmpty() ? null : shown().get(0);
    }

    private static List<Notification> shown() {
        NotificationManager manager = (NotificationManager) AppRun.app().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    @Test
    public void livePushPostsNotificationWhoseTapOpensTheEvent() throws Exception {
        BackendServer server = AppRun.backend();
        // A fresh backend token for user-1 gives the app a session before the push arrives.
        AppRun.app().getActivityTracker().getTokenStore().setAccessToken(server.store().newToken("user-1"));
        Notification live = deliver("type", "live-event-start", "eventId", "event-4", "data", "{\"message\":\"Seniors are live\"}");
        // Exactly one notification exists at this point, the live one.
        assertEquals(1, shown().size());
        assertEquals(AppRun.app().getString(R.string.push_available_live), live.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Seniors are live", live.extras.getString(Notification.EXTRA_TEXT));

        // The tap starts the service that loads the event, which then opens its player.
        Intent tap = shadowOf(live.contentIntent).getSavedIntent();
        assertEquals(EventAcquiringService.class.getName(), tap.getComponent().getClassName());
        // startCommand with start id 1 runs the tap's saved intent the way the system would
        // deliver it.
        Robolectric.buildService(EventAcquiringService.class, tap).create().startCommand(0, 1);
        StoreTokenJobIntentServiceTest.await(() -> shadowOf(AppRun.app()).peekNextStartedActivity() != null);
        Intent player = shadowOf(AppRun.app()).getNextStartedActivity();
        assertEquals(EventActivity.class.getName(), player.getComponent().getClassName());
        Realm realm = Realm.getDefaultInstance();
        // The loaded event was kept under the push's label: drop it again.
        realm.executeTransaction(r -> new EventsHelper(r).findByIdAndLabel("event-4", EventLabel.UPCOMING).deleteAllFromRealm());
        realm.close();

        // An event deleted since the push: the tap says so.
        Notification gone = deliver("type", "vod-event-start", "eventId", "event-gone", "data", "{\"message\":\"Video ready\"}");
        // The backend does not know the id event-gone, so loading it fails and the service reports
        // this.
        Robolectric.buildService(EventAcquiringService.class, shadowOf(gone.contentIntent).getSavedIntent()).create().startCommand(0, 2);
        StoreTokenJobIntentServiceTest.await(() -> AppRun.app().getString(R.string.error_event_not_exists).equals(ShadowToast.getTextOfLatestToast()));

        // A message without a type opens the main screen.
        Notification news = deliver("data", "{\"message\":\"Club news\"}");
        assertEquals("Club news", news.extras.getString(Notification.EXTRA_TEXT));
        // Unlike the event pushes, the untyped message's tap goes straight to an activity rather
        // than through EventAcquiringService.
        assertTrue(shadowOf(news.contentIntent).isActivityIntent());
        assertEquals(NavigationActivity.class.getName(), shadowOf(news.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void pushWithoutSessionUnregistersTheDevice() throws Exception {
        BackendServer server = AppRun.backend();
        Store store = server.store();
        Store.DeviceToken device = new Store.DeviceToken();
        device.token = "fcm-logged-out";
        device.userId = "user-1";
        // The backend record links the token to user-1, as a registration would have.
        synchronized (store) {
            store.deviceTokens.put(device.token, device);
        }
        // The session ended earlier: only the previous access token remains.
        AppRun.app().getActivityTracker().getTokenStore().setAccessToken(store.newToken("user-1"));
        AppRun.app().getActivityTracker().getTokenStore().clearAccessToken();
        // Records the same token as the device's active one in the app preferences, so it matches
        // the record on the backend.
        new TokenPrefs(AppRun.app().getActivityTracker().getAppPreferences()).setActiveToken(device.token);

        // No notification is shown, so deliver spends its whole wait of about 3.3 s before
        // returning null.
        assertNull(deliver("type", "vod-event-start", "eventId", "event-5", "data", "{\"message\":\"Video ready\"}"));
        // The removal happens in the background, so the check polls while holding the store's
        // lock.
        StoreTokenJobIntentServiceTest.await(() -> {
            synchronized (store) {
                return !store.deviceTokens.containsKey(device.token);
            }
        });
    }
}
