/*
 * Checks that launching SplashActivity drops cached TeamModel rows whose saved time is more than
 * ten days before TeamStore's start time, and keeps newer ones. Two teams are written straight
 * into the default Realm at eleven and nine days before that start time. Both must be found
 * through RealmTeamStore before the splash screen runs, and only the newer one afterwards.
 */
package tv.syvonex.coaching.core.data.realm;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import io.realm.Realm;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.syvonex.coaching.AppRun;
import tv.syvonex.coaching.core.data.entity.relation.TeamModel;
import tv.syvonex.coaching.ui.splash.SplashActivity;

/** Teams cached on the device are dropped at start once they were last stored more than ten days ago. */
@RunWith(RobolectricTestRunner.class)
public class RealmTeamStoreTest {
    /**
     * The number of milliseconds in one day.
     */
    private static final long DAY = 86_400_000L;

    private static TeamModel team(String id, long time) throws Exception {
        TeamModel team = new TeamModel();
        team.updateId(id);
        team.updateName(id);
        // The stored time is the moment the team was last saved; only the clock can age it.
        Field field = TeamModel.class.getDeclaredField("time");
        field.setAccessible(true);
        field.set(team, time);
        return team;
    }

    @Test
    public void splashPurgesTeamsStoredMoreThanTenDaysAgo() throws Exception {
        AppRun.backend();
        // Ages are measured from TeamStore's start time rather than the current clock, so eleven
        // days is past the ten-day limit and nine is within it.
        long start = TeamStore.Companion.getStartTimeMillis();
        // The nanoTime suffixes keep the ids distinct from any other rows in the shared Realm.
        String stale = "stale-" + System.nanoTime(), recent = "recent-" + System.nanoTime();
        Realm realm = Realm.getDefaultInstance();
        TeamModel old = team(stale, start - 11 * DAY), fresh = team(recent, start - 9 * DAY);
        realm.executeTransaction(r -> {
            old.insertOrUpdate(r);
            fresh.insertOrUpdate(r);
        });

        RealmTeamStore store = new RealmTeamStore(realm, "test");
        assertEquals(2, store.findAllByIds(Set.of(stale, recent)).size());

        SplashActivity splash = AppRun.start(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        // The splash is finished at once, and the purge must already have run by then, as the
        // lookup that follows checks.
        splash.finish();

        List<TeamModel> left = store.findAllByIds(Set.of(stale, recent));
        assertEquals(1, left.size());
        assertEquals(recent, left.get(0).getId());
        // The kept team is deleted by hand so it does not linger for other tests.
        realm.executeTransaction(r -> r.where(TeamModel.class).equalTo("id", recent).findAll().deleteAllFromRealm());
        store.close();
    }
}
