/*
 * Robolectric checks of the main screen, each starting from a session that LoggedIn.start stores
 * for a seed account before the launcher runs. The admin test follows one fixed path. It backs out
 * of the live event's controller, walks the Videos and Scheduled tabs, taps the floating action
 * button, and ends with a back press that finishes the activity. That order matters, because the
 * two back presses are expected to do different things. The player test checks on both tabs that
 * the floating action button is not visible.
 */
package tv.syvonex.coaching.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.syvonex.coaching.AppRun;
import tv.syvonex.coaching.R;
import tv.syvonex.coaching.ui.createEvent.CreateEventActivity;
import tv.syvonex.coaching.ui.feed.FeedEventsFragment;
import tv.syvonex.coaching.ui.feed.FeedFragment;

@RunWith(RobolectricTestRunner.class)
public class NavigationActivityTest {
    /** The admin lands on the controller of the one live event; back, the four tabs, the FAB. */
    @Test
    public void mainScreenOfAnAdmin() throws Exception {
        NavigationActivity main = LoggedIn.start("coach@club.org");
        assertTrue(AppRun.texts(main).containsAll(Arrays.asList("Controller", "Videos", "Scheduled", "My area")));
        // The controller's fragments live in the child manager of the fragment in R.id.content, so
        // the lookups go through it, and the same manager is checked again after back.
        FragmentManager controller = main.getSupportFragmentManager().findFragmentById(R.id.content).getChildFragmentManager();
        assertNotNull(controller.findFragmentByTag("ControllerFragment"));

        // Back leaves the event's controller for the controller's event list, not the app.
        main.onBackPressed();
        // The fragment checks below run only after this settle, so they see the result of the back
        // press rather than the state before it.
        AppRun.settle(500);
        assertNull(controller.findFragmentByTag("ControllerFragment"));
        // The event list is looked up by its tag, which ends in index 0, and must be a
        // FeedEventsFragment.
        assertTrue(controller.findFragmentByTag("FeedEventsListFragment0") instanceof FeedEventsFragment);
        assertFalse(main.isFinishing());

        LoggedIn.tab(main, R.id.action_feed_videos);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof FeedFragment);
        assertEquals(View.VISIBLE, main.getTabLayout().getVisibility());
        LoggedIn.tab(main, R.id.action_feed_scheduled);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof FeedEventsFragment);
        // The scheduled list is filled from the backend, so the text is polled for up to 3000 ms
        // instead of being read once.
        assertTrue(LoggedIn.until(() -> AppRun.texts(main).contains("Harbour Seniors vs Riverside FC"), 3000));
        assertEquals(View.VISIBLE, main.getFloatingActionButton().getVisibility());
        main.getFloatingActionButton().performClick();
        // getNextStartedActivity takes the intent Robolectric recorded for the tap, so it must be
        // read right after the click.
        assertEquals(CreateEventActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // With the Scheduled tab open, back finishes the activity, unlike the first back, which
        // only left the controller.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /** The create-event button is for admins only. */
    @Test
    public void noCreateButtonForAPlayer() throws Exception {
        NavigationActivity main = LoggedIn.start("player@club.org");
        LoggedIn.tab(main, R.id.action_feed_scheduled);
        // assertNotEquals accepts both INVISIBLE and GONE, since either hides the button from a
        // player.
        assertNotEquals(View.VISIBLE, main.getFloatingActionButton().getVisibility());
        LoggedIn.tab(main, R.id.action_feed_videos);
        assertNotEquals(View.VISIBLE, main.getFloatingActionButton().getVisibility());
    }
}
