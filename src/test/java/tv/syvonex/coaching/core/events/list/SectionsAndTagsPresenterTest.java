/*
 * Fills the shared backend store for one target with 350 timed sections, one unsynced section and
 * three tags, one of them unsynced. It then starts the presenter for that target and checks the
 * first list the presenter hands to its view. The view callbacks only record what they receive,
 * and any error fails the test at once. The test removes everything it added by the ids it kept.
 */
package tv.syvonex.coaching.core.events.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.tagging.TaggingService;

import com.syvonex.core.model.VideoMode;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Store;
import tv.syvonex.coaching.AppRun;
import tv.syvonex.coaching.core.presentation.model.SectionItem;
import tv.syvonex.coaching.core.presentation.model.SectionTagItem;
import tv.syvonex.coaching.core.presentation.model.TagItem;
import tv.syvonex.coaching.ui.controller.Session;

/** The list under the player: every page of sections and tags, only synced ones, in time order and grouped. */
@RunWith(RobolectricTestRunner.class)
public class SectionsAndTagsPresenterTest {

    @Test
    public void loadsAllPagesKeepsSyncedSortsAndGroups() throws Exception {
        Store store = AppRun.backend().store();
        String target = store.nextId("target");
        List<String> ids = new ArrayList<>();
        // The additions hold the store's lock, as the other store writes in these tests do.
        synchronized (store) {
            // 350 sections, newest first, a minute apart and 30 s long: four pages of 100.
            for (int i = 350; i >= 1; i--) {
                // Each id is kept for the cleanup. The loop runs from 350 down, so the store gets
                // the sections in the reverse of the order the list must show.
                ids.add(Session.record(store.sections, store.nextId("section"), target, "title", "S" + i, "startTimePTS", i * 60000, "endTimePTS", i * 60000 + 30000));
            }
            ids.add(Session.record(store.sections, store.nextId("section"), target, "title", "unsynced", "status", "not_sync"));
            ids.add(Session.record(store.tags, store.nextId("tag"), target, "type", "soccer_goal", "timePTS", 60500));
            ids.add(Session.record(store.tags, store.nextId("tag"), target, "type", "soccer_foul", "timePTS", 95000));
            ids.add(Session.record(store.tags, store.nextId("tag"), target, "type", "soccer_foul", "status", "not_sync"));
        }
        Session.login("coach@club.org");
        List<List<? extends SectionTagItem>> shown = new ArrayList<>();
        SectionsAndTagsPresenter presenter = new SectionsAndTagsPresenter(new SectionsAndTagsPresenter.SectionsAndTagsView() {
            @Override public void showSectionTags(List<? extends SectionTagItem> tags) { shown.add(tags); }
            @Override public void onComplete2() { }
            @Override public void showError(String description) { throw new AssertionError(description); }
        }, AppRun.app().getActivityTracker(), new TaggingService(AppRun.app()), target, VideoMode.HD, false);
        presenter.start();
        // Waits at most 20 rounds of 200 ms and stops as soon as the view has received a list.
        for (int i = 0; i < 20 && shown.isEmpty(); i++) {
            AppRun.settle(200);
        }
        List<? extends SectionTagItem> list = shown.get(0);
        // 355 records were added. Dropping the two marked not_sync leaves 350 sections and 2 tags.
        assertEquals(352, list.size());
        // S1 (60 s to 90 s), the goal inside it, S2 (120 s), the foul at 95 s before it starts a group of its own.
        SectionItem first = (SectionItem) list.get(0);
        TagItem goal = (TagItem) list.get(1), foul = (TagItem) list.get(2);
        assertEquals("S1", first.getTitle());
        assertEquals(60500L, (long) goal.getTime());
        assertEquals(95000L, (long) foul.getTime());
        assertTrue(first.isStartOfNextGroup());
        assertFalse(goal.isStartOfNextGroup());
        assertTrue(foul.isStartOfNextGroup());
        // The last row is S350, the section furthest on in time, and its sorted number matches.
        assertEquals(350, (int) ((SectionItem) list.get(351)).getSortedNumber());
        presenter.destroy();
        synchronized (store) {
            // The ids list mixes section and tag ids, so removing it from both maps drops each id
            // from whichever map holds it.
            store.sections.keySet().removeAll(ids);
            store.tags.keySet().removeAll(ids);
        }
    }
}
