/*
 * A Robolectric test of the My videos list in the user's area. Three clips for user-1 on event-5
 * are put straight into the Store, created 3, 2 and 1 seconds ago, and a coach log-in opens the
 * list. The test then renames, deletes and downloads clips through each card's menu. After each
 * dialog button the store is checked at once, while the screen is polled. The download is checked
 * in the Realm database, and the two clips still in the store are removed at the end.
 */
package tv.syvonex.coaching.ui.feed.clip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.EditText;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Store;
import io.realm.Realm;
import tv.syvonex.coaching.AppRun;
import tv.syvonex.coaching.R;
import tv.syvonex.coaching.core.entity.SessionEntity;
import tv.syvonex.coaching.ui.main.LoggedIn;
import tv.syvonex.coaching.ui.main.NavigationActivity;

@RunWith(RobolectricTestRunner.class)
public class MyVideosFragmentTest {
    /** My videos lists the user's clips from v1/clips with their count; a clip is renamed, deleted and downloaded. */
    @Test
    public void myVideos() throws Exception {
        // Storage permission is granted first, so the download can write its file without a
        // prompt.
        shadowOf(AppRun.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Store store = AppRun.backend().store();
        String first = clip(store, "First goal", 3000), corner = clip(store, "Corner kick", 2000), free = clip(store, "Free kick", 1000);
        NavigationActivity main = LoggedIn.start("coach@club.org");
        LoggedIn.tab(main, R.id.action_feed_my_area);
        assertTrue(LoggedIn.until(() -> AppRun.texts(main).containsAll(List.of("My videos", "3 videos", "Free kick", "Corner kick")), 3000));

        // Before any download the menu offers Download.
        assertEquals(List.of("Rename", "Download", "Delete"), LoggedIn.more(main, "Free kick"));
        LoggedIn.tapMenu("Rename");
        ((EditText) LoggedIn.find(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class, null))
                .setText("Great free kick");
        // The dialog's button is picked by its text here, with no id given.
        LoggedIn.tapDialog(0, "Rename");
        // The store is checked at once after the button, while the screen is polled.
        assertEquals("Great free kick", store.clips.get(free).name);
        assertTrue(LoggedIn.until(() -> AppRun.texts(main).contains("Great free kick"), 2000));

        LoggedIn.more(main, "Corner kick");
        LoggedIn.tapMenu("Delete");
        LoggedIn.tapDialog(0, "Delete");
        assertFalse(store.clips.containsKey(corner));
        // The count drops from "3 videos" to "2 videos".
        assertTrue(LoggedIn.until(() -> AppRun.texts(main).containsAll(List.of("2 videos", "First goal")), 2000));
        assertFalse(AppRun.texts(main).contains("Corner kick"));

        LoggedIn.more(main, "First goal");
        LoggedIn.tapMenu("Download");
        // Exactly one download, the one just asked for, is finished.
        assertEquals(1, LoggedIn.finishDownloads());
        Realm realm = Realm.getDefaultInstance();
        // The record whose token is the clip id keeps the downloaded file's path in its userId
        // field, and that file must not be empty.
        SessionEntity record = realm.where(SessionEntity.class).equalTo("token", first).findFirst();
        assertEquals(0, record.getExpiresAt());
        assertTrue(new File(record.getUserId()).length() > 0);
        realm.close();
        // After the download, Download is replaced by Delete download.
        assertEquals(List.of("Rename", "Delete download", "Delete"), LoggedIn.more(main, "First goal"));
        // Closed as the user would before leaving (a popup left open as its screen goes crashes Robolectric).
        shadowOf(AppRun.app()).getLatestPopupWindow().dismiss();
        // The corner clip was already deleted through the app; the other two are removed here.
        synchronized (store) {
            store.clips.remove(first);
            store.clips.remove(free);
        }
    }

    private static String clip(Store store, String name, long age) {
        synchronized (store) {
            Store.Clip c = new Store.Clip();
            c.id = store.nextId("clip");
            c.userId = "user-1";
            c.targetId = "event-5";
            c.name = name;
            c.streamName = "hd";
            // Seconds within the event, as the export in the sections test produces.
            c.startTime = 60;
            c.endTime = 90;
            // A smaller age gives a more recent createdAt.
            c.createdAt = System.currentTimeMillis() - age;
            store.clips.put(c.id, c);
            return c.id;
        }
    }
}
