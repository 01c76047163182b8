/*
 * Robolectric tests of the feed cards' popup menu against the backend Store. adminMenu creates
 * four events at the given hour offsets, runs the walk-through in a helper, and removes the events
 * in finally even when an assertion fails. The helper logs in as a coach and opens each card's
 * menu through LoggedIn.more, which returns the item titles in order. It taps an item and then
 * polls the store with LoggedIn.until until the change arrives. menuItemsByUserAndEvent checks the
 * items offered on seeded events to a player and to a coach.
 */
package tv.syvonex.coaching.ui.feed.card_menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Store;
import tv.syvonex.coaching.AppRun;
import tv.syvonex.coaching.R;
import tv.syvonex.coaching.core.presentation.model.Event;
import tv.syvonex.coaching.ui.createEvent.CreateEventActivity;
import tv.syvonex.coaching.ui.main.LoggedIn;
import tv.syvonex.coaching.ui.main.NavigationActivity;

@RunWith(RobolectricTestRunner.class)
public class FeedCardPopUpMenuTest {
    /**
     * One hour in milliseconds, used for the event offsets.
     */
    private static final long HOUR = 3_600_000L;

    /** Each item of an admin's card menu changes the event on the stand-in backend. */
    @Test
    public void adminMenu() throws Exception {
        Store store = AppRun.backend().store();
        String live = LoggedIn.event("Menu live", -HOUR / 2), vod = LoggedIn.event("Menu recorded", -5 * HOUR),
                old = LoggedIn.event("Menu old", -9 * HOUR), upcoming = LoggedIn.event("Menu upcoming", 30 * HOUR);
        // The finally removes the four events even if the walk-through fails, so other tests'
        // feeds stay as they were.
        try {
            adminMenu(store, live, vod, old, upcoming);
        } finally {
            LoggedIn.removeEvents(live, vod, old, upcoming);
        }
    }

    private void adminMenu(Store store, String live, String vod, String old, String upcoming) throws Exception {
        NavigationActivity main = LoggedIn.start("coach@club.org");
        LoggedIn.tab(main, R.id.action_feed_videos);

        // The live-event dialog: ten more minutes, then OK.
        assertEquals(List.of("Edit", "Add to favorites", "End game now"), LoggedIn.more(main, "Menu live"));
        LoggedIn.tapMenu("Edit");
        // The end time before the edit, to measure the shift against.
        long end = store.events.get(live).end;
        LoggedIn.tapDialog(R.id.add, null);
        LoggedIn.tapDialog(R.id.ok, null);
        // One tap on add moves the end by 600000 ms, which is ten minutes. The check allows 1000
        // ms either way and polls for up to 3000 ms.
        assertTrue(LoggedIn.until(() -> Math.abs(store.events.get(live).end - end - 600_000L) < 1000, 3000));

        assertEquals(List.of("Edit", "Add to favorites", "Scoreboard", "Download", "Delete"), LoggedIn.more(main, "Menu recorded"));
        // The menu stays open while the list works under it: two update cycles and a reload.
        AppRun.settle(25_000);
        LoggedIn.tapMenu("Scoreboard");
        LoggedIn.tapDialog(R.id.add_score, null);
        LoggedIn.<EditText>inDialog(R.id.first_team_score).setText("3");
        LoggedIn.<EditText>inDialog(R.id.second_team_score).setText("1");
        LoggedIn.tapDialog(R.id.ok, null);
        // Polls on score2 becoming 1; once it has, score1 is checked to be 3 from the same update.
        assertTrue(LoggedIn.until(() -> Integer.valueOf(1).equals(store.events.get(vod).score2), 3000));
        assertEquals(Integer.valueOf(3), store.events.get(vod).score1);

        LoggedIn.more(main, "Menu recorded");
        LoggedIn.tapMenu("Add to favorites");
        assertTrue(LoggedIn.until(() -> store.userByEmail("coach@club.org").favorites.contains(vod), 3000));
        // Index 1 is the favourites item, which now offers removal.
        assertEquals("Remove from favorites", LoggedIn.more(main, "Menu recorded").get(1));
        LoggedIn.tapMenu("Remove from favorites");
        assertTrue(LoggedIn.until(() -> !store.userByEmail("coach@club.org").favorites.contains(vod), 3000));

        LoggedIn.more(main, "Menu recorded");
        LoggedIn.tapMenu("Edit");
        // Edit on a recording starts CreateEventActivity with the event as a parcelable extra
        // rather than opening a dialog.
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(CreateEventActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(vod, ((Event) edit.getParcelableExtra("bundle_event_origin")).getUniqueId());
        // A recording keeps its times: only a few fields are editable.
        assertTrue(edit.getBooleanExtra("bundle_only_few_fields", false));

        LoggedIn.more(main, "Menu old");
        LoggedIn.tapMenu("Delete");
        // Both the store and the screen must lose the event.
        assertTrue(LoggedIn.until(() -> !store.events.containsKey(old) && !AppRun.texts(main).contains("Menu old"), 3000));

        LoggedIn.more(main, "Menu live");
        LoggedIn.tapMenu("End game now");
        // Ending the game sets the end to within two minutes of now.
        assertTrue(LoggedIn.until(() -> store.events.get(live).end - System.currentTimeMillis() < 2 * 60_000L, 3000));

        LoggedIn.tab(main, R.id.action_feed_scheduled);
        LoggedIn.more(main, "Menu upcoming");
        LoggedIn.tapMenu("Edit");
        // The default of true makes a missing extra fail; an upcoming event is edited in full.
        assertFalse(shadowOf(main).getNextStartedActivity().getBooleanExtra("bundle_only_few_fields", true));
        // Index 0 of an upcoming event's menu is Start now.
        assertEquals("Start now", LoggedIn.more(main, "Menu upcoming").get(0));
        LoggedIn.tapMenu("Start now");
        // Start now sets the start to about 300000 ms (five minutes) from now, within a minute.
        assertTrue(LoggedIn.until(() -> Math.abs(store.events.get(upcoming).start - System.currentTimeMillis() - 300_000L) < 60_000L, 3000));
    }

    /**
     * The menu follows the user and the event: a player may only mark favourites (and download a recording); a seeded
     * favourite offers removal; an event that is about to start (initialising) cannot be started now.
     */
    @Test
    public void menuItemsByUserAndEvent() throws Exception {
        NavigationActivity main = LoggedIn.start("player@club.org");
        LoggedIn.tab(main, R.id.action_feed_videos);
        // A player sees only these two items on a recording.
        assertEquals(List.of("Add to favorites", "Download"), LoggedIn.more(main, "Harbour U17 training"));
        // Logging in again as the coach replaces the player's main screen.
        main = LoggedIn.start("coach@club.org");
        LoggedIn.tab(main, R.id.action_feed_videos);
        assertTrue(LoggedIn.more(main, "Riverside FC vs Harbour Seniors").contains("Remove from favorites"));
        LoggedIn.tab(main, R.id.action_feed_scheduled);
        // This seeded event is initialising, so Start now is not offered.
        assertFalse(LoggedIn.more(main, "Harbour U17 vs Hill Rovers").contains("Start now"));
    }
}
