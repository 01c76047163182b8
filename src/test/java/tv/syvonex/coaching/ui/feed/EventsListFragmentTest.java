/*
 * Robolectric tests for the feed's video and scheduled tabs. They log in through LoggedIn, open a
 * tab, find the list fragments inside FeedFragment, and wait for their adapters to fill. Seeded
 * events are added to, and changed in, the shared backend store. `page` picks a list by its
 * `emptyMode`, `names` reads its titles, and `pull` fakes the swipe gesture that refreshes a list.
 */
package tv.syvonex.coaching.ui.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.syvonex.coaching.AppRun;
import tv.syvonex.coaching.R;
import tv.syvonex.coaching.core.presentation.model.Event;
import tv.syvonex.coaching.ui.main.LoggedIn;
import tv.syvonex.coaching.ui.main.NavigationActivity;

@RunWith(RobolectricTestRunner.class)
public class EventsListFragmentTest {
    /** The videos tab lists live and recorded events by label, pages on scroll, refreshes on a pull, and a label with none shows the empty row. */
    @Test
    public void videosTab() throws Exception {
        String[] old = new String[25];
        // Each old event starts (10 + i) hours in the past: i = 0 is 36,000,000 ms back and i = 24
        // is 34 hours back, so all 25 land among the recordings.
        for (int i = 0; i < old.length; i++) {
            old[i] = LoggedIn.event("Old game " + i, -(10 + i) * 3_600_000L);
        }
        // This event starts an hour ahead, so it is not live until the test moves its start into
        // the past.
        String started = LoggedIn.event("Just started", 3_600_000L);
        // The finally block removes the added events even when an assertion fails, so later tests
        // see only the seeded data.
        try {
            videosTab(started);
        } finally {
            LoggedIn.removeEvents(old);
            LoggedIn.removeEvents(started);
        }
    }

    private void videosTab(String started) throws Exception {
        NavigationActivity main = LoggedIn.start("coach@club.org");
        LoggedIn.tab(main, R.id.action_feed_videos);
        FeedFragment feed = (FeedFragment) main.getSupportFragmentManager().findFragmentById(R.id.content);
        EventsListFragment live = page(feed, 0), vod = page(feed, 1);
        // The first page of recordings holds 10 items.
        assertTrue(LoggedIn.until(() -> names(vod).size() == 10, 5000));
        assertEquals(List.of("Harbour Seniors vs Hill Rovers"), names(live));

        // The list pages on while it is scrolled: 25 games and the 2 seeded recordings, 10 at a time.
        LoggedIn.until(() -> {
            // Scrolling on every poll keeps asking for the next page until all 27 (25 added plus 2
            // seeded) are in.
            vod.recyclerView.scrollBy(0, 5000);
            return names(vod).size() == 27;
        }, 8000);
        assertEquals(27, names(vod).size());
        assertTrue(names(vod).containsAll(List.of("Old game 24", "Riverside FC vs Harbour Seniors", "Harbour U17 training")));

        // An event starts on the backend; a pull on the live list shows it.
        synchronized (AppRun.backend().store()) {
            // The start is moved to one minute ago while holding the store's lock.
            AppRun.backend().store().events.get(started).start = System.currentTimeMillis() - 60_000L;
        }
        pull(live.swipeRefreshLayout);
        assertTrue(LoggedIn.until(() -> names(live).contains("Just started"), 8000));
        assertFalse(live.swipeRefreshLayout.isRefreshing());

        // Page 2 is a label with no events, so its list stays empty and the empty row shows.
        feed.selectPage(2);
        AppRun.settle(1500);
        assertEquals(List.of(), names(page(feed, 2)));
        assertTrue(AppRun.texts(main).contains("No events here yet"));
    }

    /** The scheduled tab lists the upcoming events. */
    @Test
    public void scheduledTab() throws Exception {
        NavigationActivity main = LoggedIn.start("player@club.org");
        LoggedIn.tab(main, R.id.action_feed_scheduled);
        FeedEventsFragment scheduled = (FeedEventsFragment) main.getSupportFragmentManager().findFragmentById(R.id.content);
        LoggedIn.until(() -> names(scheduled).size() == 3, 3000);
        assertEquals(List.of("Harbour U17 vs Hill Rovers", "Harbour Seniors vs Riverside FC", "Handball training"), names(scheduled));
    }

    static EventsListFragment page(FeedFragment feed, int page) {
        for (Fragment f : feed.getChildFragmentManager().getFragments()) {
            // `emptyMode` serves as the page index here: 0 is live, 1 is recordings, 2 is the
            // third label.
            if (f instanceof EventsListFragment && ((EventsListFragment) f).emptyMode == page) {
                return (EventsListFragment) f;
            }
        }
        throw new AssertionError("no page " + page);
    }

    static List<String> names(EventsListFragment list) {
        List<String> names = new ArrayList<>();
        // Only the first event group is read.
        for (Event e : ((EventRecyclerViewAdapter) list.getAdapter()).getEventGroups().get(0).getEventList()) {
            names.add(e.getName());
        }
        return names;
    }

    /** A finger pulling the list down from its top. */
    static void pull(View view) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int i = 1; i <= 20; i++) {
            // Twenty moves of 40 px, 10 ms apart, take the finger from y = 10 down to y = 810.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, 10 + i * 40, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, 810, 0));
    }
}
