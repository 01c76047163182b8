/*
 * Checks EventsHelper against the default Realm, using event pages fetched from the backend for
 * club-1. Every test starts and ends with no EventModel rows, because the Realm is shared across
 * tests. The tests cover storing pages per label and reading them back in feed order, filtering by
 * name and by club, replacing a label's page while keeping a row whose edit dialog was seen,
 * saving a favourite under its own label, and deleting upcoming events that ended before the grace
 * cutoff. Rows are looked up by EventModel.buildKey(label, id), so one event can have a separate
 * row under each label.
 */
package tv.syvonex.coaching.core.data.realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.syvonex.coaching.AppRun;
import tv.syvonex.coaching.core.Timeouts;
import tv.syvonex.coaching.core.api.EventApi;
import tv.syvonex.coaching.core.api.converter.GsonHolder;
import tv.syvonex.coaching.core.api.model.events.EventEntity;
import tv.syvonex.coaching.core.api.model.events.GetEventsEntity;
import tv.syvonex.coaching.core.di.AppComponent;
import tv.syvonex.coaching.core.entity.EventModel;
import tv.syvonex.coaching.core.presentation.model.Event;
import tv.syvonex.coaching.core.presentation.model.EventLabel;
import tv.syvonex.coaching.core.presentation.model.mapper.EventMapper;

/** EventsHelper keeps the server's event lists in Realm per label, as the feeds read them. */
@RunWith(RobolectricTestRunner.class)
public class EventsHelperTest {
    /**
     * One Realm instance serves the whole test: it is opened in open, closed in close, and shared
     * with the helper.
     */
    private Realm realm;
    private EventsHelper helper;

    @Before
    public void open() {
        realm = Realm.getDefaultInstance();
        // The table is cleared before the helper is built, so nothing left by another test shows
        // up.
        clear();
        helper = new EventsHelper(realm);
    }

    @After
    public void close() {
        // Clearing again before closing leaves no rows behind for later tests.
        clear();
        realm.close();
    }

    private void clear() {
        // Only EventModel rows are deleted; other tables are untouched.
        realm.executeTransaction(r -> r.where(EventModel.class).findAll().deleteAllFromRealm());
    }

    /** A page of the coach's events of one status, as the feed asks the server for it. */
    private static GetEventsEntity page(String status, String sort) throws Exception {
        AppComponent c = AppRun.app().getActivityTracker();
        // A fresh token for user-1 on each call, then one request for up to 50 events of the
        // status, sorted as given.
        String token = AppRun.backend().store().newToken("user-1");
        EventApi api = c.getApiClientFactory().createSecureServiceWithGson(c.getApiHelper(), EventApi.class, token, GsonHolder.getGson());
        return api.getEvents(status, null, "club-1", 0, 50, sort).blockingFirst().getData();
    }

    private static GetEventsEntity of(List<EventEntity> events) {
        GetEventsEntity page = new GetEventsEntity();
        page.setEvents(events);
        return page;
    }

    private static GetEventsEntity reversed(GetEventsEntity page) {
        // The list is copied before reversing, so the page's own list is never reordered.
        List<EventEntity> events = new ArrayList<>(page.getEvents());
        Collections.reverse(events);
        return of(events);
    }

    private static List<String> ids(List<?> rows) {
        List<String> ids = new ArrayList<>();
        // Accepts stored rows or server entities alike, so both sides of a comparison become plain
        // id lists.
        for (Object row : rows) ids.add(row instanceof EventModel ? ((EventModel) row).getId() : ((EventEntity) row).getId());
        return ids;
    }

    private EventModel row(EventLabel label, String id) {
        // Returns null when the label has no row for the id, which the deletion checks rely on.
        return helper.findByKey(EventModel.buildKey(label, id));
    }

    @Test
    public void serverPagesAreStoredPerLabelAndReadBackInFeedOrder() throws Exception {
        GetEventsEntity vod = page("vod", "-startDateTime"), upcoming = page("upcoming", "startDateTime");
        // The pages are stored reversed, so any correct read order must come from the helper's
        // sorting and not from insertion order.
        helper.replaceEventsOfLabel(reversed(vod), EventLabel.VOD);
        helper.replaceEventsOfLabel(reversed(upcoming), EventLabel.UPCOMING);

        // Stored in any order, read back newest first for VOD and soonest first for upcoming.
        List<String> vodIds = ids(helper.queryByLabel(EventLabel.VOD)), upcomingIds = ids(helper.queryByLabel(EventLabel.UPCOMING));
        assertEquals(ids(vod.getEvents()), vodIds);
        assertEquals(ids(upcoming.getEvents()), upcomingIds);
        // At least two events per label are needed, because the edit-dialog steps below use the
        // second VOD row.
        assertTrue(vodIds.size() >= 2 && upcomingIds.size() >= 2);
        EventModel first = row(EventLabel.VOD, vodIds.get(0));
        // Searching with the upper-cased team name still finds the row, so the name filter ignores
        // case.
        assertTrue(ids(helper.queryByLabelAndName(EventLabel.VOD, first.getFirstTeamName().toUpperCase())).contains(first.getId()));
        // Every page was fetched for club-1, so filtering by club-2 must give nothing.
        assertTrue(helper.queryByLabelAndClub(EventLabel.VOD, "club-2").isEmpty());

        // A refreshed page replaces the label's rows, but a row whose edit dialog was seen is kept
        // and its flag passes to the same event when it comes again.
        String seen = vodIds.get(1);
        // Realm objects can be changed only inside a transaction.
        realm.executeTransaction(r -> row(EventLabel.VOD, seen).setHasAlreadySeenEditDialog(true));
        // The refresh holds only the first event, yet the seen row survives and reads back after
        // it, giving [first, seen].
        helper.replaceEvents(of(vod.getEvents().subList(0, 1)), EventLabel.VOD, null, null);
        assertEquals(List.of(vodIds.get(0), seen), ids(helper.queryByLabel(EventLabel.VOD)));
        // syncEvents receives the seen event itself, and the flag must still be true afterwards.
        helper.syncEvents(of(vod.getEvents().subList(1, 2)), EventLabel.VOD, null, null);
        assertTrue(row(EventLabel.VOD, seen).isHasAlreadySeenEditDialog());
        // None of the VOD operations may touch the upcoming rows.
        assertEquals(upcomingIds, ids(helper.queryByLabel(EventLabel.UPCOMING)));
    }

    @Test
    public void favouriteIsStoredOnceUnderItsOwnLabelAndRemovedByKey() throws Exception {
        GetEventsEntity vod = page("vod", "-startDateTime");
        helper.replaceEventsOfLabel(vod, EventLabel.VOD);
        String id = vod.getEvents().get(0).getId();
        Event event = EventMapper.INSTANCE.fromModel(row(EventLabel.VOD, id));
        event.setFavorite(true);
        helper.saveFavorite(event);
        // The favourite is saved twice, and a count of one below shows the second save replaces
        // the first under the same key.
        helper.saveFavorite(event);

        List<EventModel> favourites = helper.queryByLabel(EventLabel.FAVORITE);
        assertEquals(1, favourites.size());
        assertEquals(EventModel.buildKey(EventLabel.FAVORITE, id), favourites.get(0).getKey());
        assertTrue(favourites.get(0).isFavorite());
        assertEquals(event.getName(), favourites.get(0).getName());
        // Local lookups by id skip the favourite copy.
        assertEquals(1, helper.findLocalByUniqueId(id).size());

        // Deleting by the favourite key removes only that copy, and the VOD row of the same event
        // remains.
        helper.deleteByKey(EventModel.buildKey(EventLabel.FAVORITE, id));
        assertTrue(helper.queryByLabel(EventLabel.FAVORITE).isEmpty());
        assertNotNull(row(EventLabel.VOD, id));
    }

    @Test
    public void endedUpcomingEventsAreHiddenThenDeletedOnlyForTheirLabel() throws Exception {
        GetEventsEntity upcoming = page("upcoming", "startDateTime");
        helper.replaceEventsOfLabel(upcoming, EventLabel.UPCOMING);
        helper.replaceEventsOfLabel(page("vod", "-startDateTime"), EventLabel.VOD);
        String inGrace = upcoming.getEvents().get(0).getId(), ended = upcoming.getEvents().get(1).getId();
        // An end date after the cutoff is still within the grace period. For example, with a grace
        // of G, the first event ended G minus one minute ago and the second ended G plus one
        // minute ago.
        long cutoff = System.currentTimeMillis() - Timeouts.EVENT_END_GRACE_MILLIS;
        // One ended just inside the grace period, the other just outside it.
        realm.executeTransaction(r -> {
            row(EventLabel.UPCOMING, inGrace).setEndDate(new Date(cutoff + 60_000));
            row(EventLabel.UPCOMING, ended).setEndDate(new Date(cutoff - 60_000));
        });
        // The query already hides the ended event while its row still exists, as the assertNull
        // after deleteExpired shows.
        List<String> shown = ids(helper.queryByLabel(EventLabel.UPCOMING));
        assertTrue(shown.toString(), shown.contains(inGrace) && !shown.contains(ended));
        // The VOD count is taken beforehand, to show that deleteExpired touches only the label it
        // is given.
        int vod = helper.queryByLabel(EventLabel.VOD).size();

        // Given the same cutoff, only the row that ended before it is deleted.
        helper.deleteExpired(EventLabel.UPCOMING, new Date(cutoff));
        assertNull(row(EventLabel.UPCOMING, ended));
        assertNotNull(row(EventLabel.UPCOMING, inGrace));
        assertEquals(vod, helper.queryByLabel(EventLabel.VOD).size());
    }
}
