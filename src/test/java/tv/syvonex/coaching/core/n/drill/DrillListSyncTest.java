/*
 * Runs DrillListSync three times against a cleared drill database: with the default drill list
 * under version 1, with version 1 again, and with version 2. Each run's returned list and stored
 * rows are checked. The second run shows that a stored version stops a repeated write. The third
 * shows that a higher version rewrites the drills in place with new creation times. Results are
 * read through the default Realm instance and through the DAO from the named provider.
 */
package tv.syvonex.coaching.core.n.drill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import io.realm.Realm;

import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import tv.syvonex.coaching.AppRun;
import tv.syvonex.coaching.RealmProvider;
import tv.syvonex.coaching.core.api.ApiClientFactoryTest;
import tv.syvonex.coaching.core.data.entity.DrillModel;
import tv.syvonex.coaching.core.data.realm.DrillDao;
import tv.syvonex.coaching.core.database.RealmDbHelper;
import tv.syvonex.coaching.core.di.AppComponent;
import tv.syvonex.coaching.core.entity.VersionedNameEntity;
import tv.syvonex.coaching.core.presentation.model.DrillObjectHolder;
import tv.syvonex.coaching.core.task.SchedulerProvider;
import tv.syvonex.coaching.ui.helpers.DefaultDrills;

/** The default drills are written once per version of their list. */
@RunWith(RobolectricTestRunner.class)
public class DrillListSyncTest {

    @Test
    public void defaultDrillsAreWrittenOncePerListVersion() throws Exception {
        AppComponent c = AppRun.app().getActivityTracker();
        SchedulerProvider s = c.getSchedulerProvider();
        RealmProvider provider = new RealmProvider(RealmDbHelper.INSTANCE.getConfig(), "test");
        DrillDao dao = provider.get();
        Realm realm = Realm.getDefaultInstance();
        // The application's own run at start ends first; then the device is made fresh.
        ApiClientFactoryTest.await(() -> dao.findDefaultCollection() != null);
        // The pause and the main looper flush let the startup run's remaining work finish, so it
        // cannot write drills after the deletion below.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // The version records are deleted along with the drills, which leaves no stored version,
        // so the next sync treats the list as new.
        realm.executeTransaction(r -> {
            r.where(VersionedNameEntity.class).findAll().deleteAllFromRealm();
            r.where(DrillModel.class).findAll().deleteAllFromRealm();
        });

        // As CreateDrillsPresenter runs it: the default list under version 1.
        List<DrillObjectHolder> defaults = DefaultDrills.INSTANCE.getDefaultDrills(c.getStringResolver());
        List<DrillModel> made = ApiClientFactoryTest.first(new DrillListSync(defaults, new VersionedNameEntity("default_drills", 1), provider, s.getIoScheduler(), s.getMainScheduler()));
        int stored = realm.where(DrillModel.class).findAll().size();
        assertEquals(defaults.size(), made.size());
        // The stored count may be below the number returned, but it must be more than ten.
        assertTrue(stored > 10 && stored <= made.size());
        assertEquals(1, dao.findDefaultCollection().getVersion());
        Date created = realm.where(DrillModel.class).findAll().get(0).getCreatedAt();
        // Creation times are Date values in milliseconds. The pause keeps a rewrite from landing
        // on the same instant, which the after() check below needs.
        Thread.sleep(5);

        // The same version again writes nothing; a newer list rewrites the same drills.
        List<DrillModel> same = ApiClientFactoryTest.first(new DrillListSync(defaults, new VersionedNameEntity("default_drills", 1), provider, s.getIoScheduler(), s.getMainScheduler()));
        assertTrue(same.isEmpty());
        // Each run closes the database it opened, the one that writes nothing too.
        assertEquals(2, ShadowLog.getLogsForTag("Realm").stream().filter(l -> l.msg.startsWith("Realm closed in:test")).count());
        // An unchanged creation time shows that the repeated version 1 run left the stored drills
        // alone.
        assertEquals(created, realm.where(DrillModel.class).findAll().get(0).getCreatedAt());
        List<DrillModel> newer = ApiClientFactoryTest.first(new DrillListSync(defaults, new VersionedNameEntity("default_drills", 2), provider, s.getIoScheduler(), s.getMainScheduler()));
        assertEquals(defaults.size(), newer.size());
        // The same row count after version 2 shows the drills were replaced rather than added
        // again.
        assertEquals(stored, realm.where(DrillModel.class).findAll().size());
        assertTrue(realm.where(DrillModel.class).findAll().get(0).getCreatedAt().after(created));
        assertEquals(2, dao.findDefaultCollection().getVersion());
        // Closes the DAO taken from the provider and the default Realm opened at the start.
        dao.close();
        realm.close();
    }
}
