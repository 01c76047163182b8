/*
 * Follows one VOD event from the backend into Realm, records a finished HD download and an
 * unfinished panoramic one, then runs RealmDbHelper's logout sequence followed by the clean-up
 * that comes with the next login. Afterwards the only EventModel row left must be the finished HD
 * download, stored under DOWNLOADED_VIDEOS with its local path, and isDownloadAvailable must
 * report it.
 */
package tv.syvonex.coaching.core.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syvonex.player.sdk.VideoMode;

import io.realm.Realm;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.syvonex.coaching.AppRun;
import tv.syvonex.coaching.core.api.EventApi;
import tv.syvonex.coaching.core.api.converter.GsonHolder;
import tv.syvonex.coaching.core.api.model.events.GetEventsEntity;
import tv.syvonex.coaching.core.data.realm.EventsHelper;
import tv.syvonex.coaching.core.di.AppComponent;
import tv.syvonex.coaching.core.entity.EventModel;
import tv.syvonex.coaching.core.presentation.model.Event;
import tv.syvonex.coaching.core.presentation.model.EventLabel;
import tv.syvonex.coaching.core.presentation.model.mapper.EventMapper;

/** Logging out and in again wipes the user's data but keeps the finished downloads. */
@RunWith(RobolectricTestRunner.class)
public class RealmDbHelperTest {

    @Test
    public void finishedDownloadsSurviveLogoutAndNextLogin() throws Exception {
        AppComponent c = AppRun.app().getActivityTracker();
        EventApi api = c.getApiClientFactory().createSecureServiceWithGson(c.getApiHelper(), EventApi.class,
                AppRun.backend().store().newToken("user-1"), GsonHolder.getGson());
        // A limit of 1 fetches just the first VOD event in the requested sort.
        GetEventsEntity vod = api.getEvents("vod", null, "club-1", 0, 1, "-startDateTime").blockingFirst().getData();
        String id = vod.getEvents().get(0).getId();
        Realm realm = Realm.getDefaultInstance();
        // The table is emptied so that the single-row count at the end counts only what this test
        // leaves.
        realm.executeTransaction(r -> r.where(EventModel.class).findAll().deleteAllFromRealm());
        EventsHelper helper = new EventsHelper(realm);
        helper.replaceEventsOfLabel(vod, EventLabel.VOD);
        Event event = EventMapper.INSTANCE.fromModel(helper.findByKey(EventModel.buildKey(EventLabel.VOD, id)));
        // An HD download that finished and a panoramic one still running.
        File hd = new File(AppRun.app().getFilesDir(), id + "-hd.mp4");
        // 41 and 42 are the download ids, and only 41 is finished below, so the panoramic download
        // stays unfinished.
        helper.saveLoaded(event, hd, 41, VideoMode.HD);
        helper.saveLoaded(event, new File(AppRun.app().getFilesDir(), id + "-pano.mp4"), 42, VideoMode.PANORAMIC);
        helper.finishDownload(c.getMixpanel(), c.getErrorReporter(), 41, c.getAppPreferences());
        // Once finished, the VOD row carries the HD file's absolute path.
        assertEquals(hd.getAbsolutePath(), helper.findByKey(EventModel.buildKey(EventLabel.VOD, id)).getHdLocalPath());

        // Logout keeps the finished downloads aside; the next login wipes the user's data, then
        // brings them back and drops the copy.
        RealmDbHelper.INSTANCE.logoutWithContext(AppRun.app());
        // deleteAll empties the whole default Realm, so the row found afterwards can come only
        // from what logoutWithContext set aside.
        realm.executeTransaction(Realm::deleteAll);
        RealmDbHelper.INSTANCE.logout(realm);
        RealmDbHelper.INSTANCE.deleteStaticRealm();

        List<EventModel> rows = realm.where(EventModel.class).findAll();
        assertEquals(1, rows.size());
        // The kept row's key is built for the HD mode under DOWNLOADED_VIDEOS, not under VOD.
        assertEquals(EventModel.buildKeyForMode(EventLabel.DOWNLOADED_VIDEOS, id, VideoMode.HD), rows.get(0).getKey());
        assertEquals(hd.getAbsolutePath(), rows.get(0).getHdLocalPath());
        assertTrue(helper.isDownloadAvailable(event, VideoMode.HD));
        // The restored row is removed so that later tests start with no events.
        realm.executeTransaction(r -> r.where(EventModel.class).findAll().deleteAllFromRealm());
        realm.close();
    }
}
