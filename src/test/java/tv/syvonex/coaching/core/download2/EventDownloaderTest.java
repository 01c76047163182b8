/*
 * Drives a full download of one event through the UI of a logged-in coach. The card menu starts
 * DownloadManager requests, their progress is shown, completion stores the download in Realm
 * together with a pre-roll fetched by the file downloader, and the download survives logout and
 * the next login before Delete download removes both files and the record. DownloadManager is
 * Robolectric's shadow, so the test sets request sizes and bytes itself and
 * LoggedIn.finishDownloads completes them. The download and preRoll helpers each open the default
 * Realm for one query and close it again.
 */
package tv.syvonex.coaching.core.download2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;

import com.liulishuo.filedownloader.services.FileDownloadService;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.realm.Realm;
import tv.syvonex.coaching.AppRun;
import tv.syvonex.coaching.R;
import tv.syvonex.coaching.SyvonexApplication;
import tv.syvonex.coaching.core.entity.EventModel;
import tv.syvonex.coaching.core.entity.PreRoll;
import tv.syvonex.coaching.core.presentation.model.EventLabel;
import tv.syvonex.coaching.ui.feed.FeedFragment;
import tv.syvonex.coaching.ui.main.LoggedIn;
import tv.syvonex.coaching.ui.main.NavigationActivity;

@RunWith(RobolectricTestRunner.class)
public class EventDownloaderTest {
    /**
     * A recording is downloaded from its card menu, shows its progress, is stored by the completion broadcast, stays
     * after logout, and deleting the download removes files and record; a pre-roll is fetched for offline playback.
     */
    @Test
    public void downloadAnEvent() throws Exception {
        // Storage permission is granted before any download begins.
        shadowOf(AppRun.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The host binds the file downloader's service (it runs in the app's process here).
        for (Class<? extends Service> type : List.of(FileDownloadService.SeparateProcessService.class, FileDownloadService.SharedMainProcessService.class)) {
            // Both downloader service classes are mapped to the binder of a service that
            // Robolectric sets up, so a bind to either one succeeds.
            shadowOf(AppRun.app()).setComponentNameAndServiceForBindService(new ComponentName(AppRun.app(), type),
                    Robolectric.setupService(type).onBind(new Intent(AppRun.app(), type)));
        }
        String id = LoggedIn.event("Download me", -5 * 3_600_000L);
        // The pre-roll URL points at the server's media path, and preRoll() later finds the stored
        // copy by its file name, preroll-1.mp4.
        AppRun.backend().store().events.get(id).preRoll = AppRun.backend().baseUrl() + "media/ads/preroll-1.mp4";
        NavigationActivity main = LoggedIn.start("coach@club.org");
        LoggedIn.tab(main, R.id.action_feed_videos);
        assertTrue(LoggedIn.until(() -> AppRun.texts(main).contains("Download me"), 3000));
        LoggedIn.more(main, "Download me");
        LoggedIn.tapMenu("Download");

        // HD and panoramic files (the highlight is a stream), each 40 of 100 bytes in.
        assertEquals(3, shadowOf(LoggedIn.manager()).getRequestCount());
        // Requests 1 and 2 are the two files, and 40 of 100 bytes each gives the "40%" waited for
        // below.
        for (long n = 1; n <= 2; n++) {
            shadowOf(shadowOf(LoggedIn.manager()).getRequest(n)).setTotalSize(100);
            shadowOf(shadowOf(LoggedIn.manager()).getRequest(n)).setBytesSoFar(40);
        }
        assertTrue(LoggedIn.until(() -> AppRun.texts(main).contains("40%"), 3000));

        // finishDownloads must report that exactly the two file requests completed.
        assertEquals(2, LoggedIn.finishDownloads());
        EventModel stored = download(id);
        // Once stored, the record's download id is back to 0.
        assertEquals(0, stored.getDownloadId());
        assertTrue(new File(stored.getHdLocalPath()).length() > 0);
        assertTrue(new File(stored.getPanoLocalPath()).length() > 0);
        // The event's pre-roll was fetched with it by the file downloader, for offline playback.
        assertTrue(LoggedIn.until(() -> preRoll() != null && preRoll().getStatus() == 0, 5000));
        assertTrue(new File(preRoll().getPath()).length() > 0);
        // The progress text is gone once both downloads have completed.
        assertFalse(AppRun.texts(main).contains("40%"));
        assertTrue(LoggedIn.more(main, "Download me").contains("Delete download"));
        // The user closes the menu before logging out (a popup left open as its screen goes crashes Robolectric).
        shadowOf(AppRun.app()).getLatestPopupWindow().dismiss();

        SyvonexApplication.getInstance().logOut(null);
        // Gives the logout time to finish before the next login.
        AppRun.settle(2000);
        NavigationActivity again = LoggedIn.start("coach@club.org");
        LoggedIn.tab(again, R.id.action_feed_videos);
        ((FeedFragment) again.getSupportFragmentManager().findFragmentById(R.id.content)).selectPage(2);
        AppRun.settle(1500);
        assertTrue(AppRun.texts(again).contains("Download me"));

        List<String> menu = LoggedIn.more(again, "Download me");
        assertTrue(menu.toString(), menu.contains("Delete download"));
        LoggedIn.tapMenu("Delete download");
        // Deleting the download removes its DOWNLOADED_VIDEOS record.
        assertNull(download(id));
        assertFalse(new File(stored.getHdLocalPath()).exists());
        assertFalse(new File(stored.getPanoLocalPath()).exists());
        assertTrue(LoggedIn.more(again, "Download me").contains("Download"));
        shadowOf(AppRun.app()).getLatestPopupWindow().dismiss();
        // Removes the event that this test created.
        LoggedIn.removeEvents(id);

    }

    private static EventModel download(String id) {
        Realm realm = Realm.getDefaultInstance();
        try {
            // Matching on both id and the DOWNLOADED_VIDEOS label picks the download record, not
            // the same event's feed row.
            return realm.where(EventModel.class).equalTo("id", id).equalTo("label", EventLabel.DOWNLOADED_VIDEOS.getValue()).findFirst();
        } finally {
            realm.close();
        }
    }

    private static PreRoll preRoll() {
        Realm realm = Realm.getDefaultInstance();
        try {
            return realm.where(PreRoll.class).contains("preRollUrl", "preroll-1.mp4").findFirst();
        } finally {
            realm.close();
        }
    }
}
