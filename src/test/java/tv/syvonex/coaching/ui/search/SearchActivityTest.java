/*
 * Search reached from the Videos tab's menu for an admin session from LoggedIn.start. The search
 * screen must first list the user's clubs. The query "riverside harb" must show both Harbour
 * Seniors and Riverside FC games and leave out the Hill Rovers one. "zebra" must show the
 * empty-list text and no events.
 */
package tv.syvonex.coaching.ui.search;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.widget.SearchView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.syvonex.coaching.AppRun;
import tv.syvonex.coaching.R;
import tv.syvonex.coaching.ui.main.LoggedIn;
import tv.syvonex.coaching.ui.main.NavigationActivity;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    /** The search menu of the feed; events are found by words of their names, a word that matches none shows nothing. */
    @Test
    public void searchEvents() throws Exception {
        NavigationActivity main = LoggedIn.start("coach@club.org");
        LoggedIn.tab(main, R.id.action_feed_videos);
        // clickMenuItem returns whether the item was handled; follow then gives the SearchActivity
        // it started.
        assertTrue(shadowOf(main).clickMenuItem(R.id.search));
        SearchActivity search = (SearchActivity) AppRun.follow(main);
        // The clubs list shows the user's clubs.
        assertTrue(LoggedIn.until(() -> AppRun.texts(search).contains("Harbour Sports Club"), 3000));

        SearchView field = (SearchView) LoggedIn.find(search.getWindow().getDecorView(), SearchView.class, null);
        // The second argument submits the query, as pressing search on the keyboard does.
        field.setQuery("riverside harb", true);
        assertTrue(LoggedIn.until(() -> AppRun.texts(search).contains("Riverside FC vs Harbour Seniors"), 3000));
        List<String> texts = AppRun.texts(search);
        assertTrue(texts.contains("Harbour Seniors vs Riverside FC"));
        assertTrue(texts.contains("Riverside FC vs Harbour Seniors"));
        // "Harbour Seniors vs Hill Rovers" matches "harb" but not "riverside", so leaving it out
        // shows that each word of the query must match.
        assertFalse(texts.contains("Harbour Seniors vs Hill Rovers"));

        field.setQuery("zebra", true);
        // "No events here yet" is the empty-list text that must appear when nothing matches.
        assertTrue(LoggedIn.until(() -> AppRun.texts(search).contains("No events here yet"), 3000));
        assertFalse(AppRun.texts(search).contains("Harbour Seniors vs Riverside FC"));
    }
}
