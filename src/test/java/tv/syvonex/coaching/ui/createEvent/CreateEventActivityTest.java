/*
 * Drives the create-event screen through Robolectric from the main screen, against the backend's
 * in-memory store, and checks both what the screens show and what reached the store. Its static
 * helpers are shared with other test classes: logIn writes the token and profile, openCreate
 * builds on it, and click, texts and top read the window list from the topmost window down. Tests
 * that add or change store entries undo that in finally blocks, and tearDown wipes Realm after
 * every test.
 */
package tv.syvonex.coaching.ui.createEvent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowToast;

import backend.Store;
import io.realm.Realm;
import tv.syvonex.coaching.AppRun;
import tv.syvonex.coaching.R;
import tv.syvonex.coaching.core.api.EventApi;
import tv.syvonex.coaching.core.api.UserApi;
import tv.syvonex.coaching.core.data.realm.UserRepository;
import tv.syvonex.coaching.core.di.AppComponent;
import tv.syvonex.coaching.core.presentation.model.Event;
import tv.syvonex.coaching.core.presentation.model.mapper.EventMapper;
import tv.syvonex.coaching.core.presentation.model.mapper.UserInfoMapper;
import tv.syvonex.coaching.ui.createEvent.picker.date_time_picker.DateTimePickerDialog;
import tv.syvonex.coaching.ui.main.NavigationActivity;

/** Creating, editing and deleting an event, from the main screen as the user does it. */
@RunWith(RobolectricTestRunner.class)
public class CreateEventActivityTest {

    /** Stores a session as a log-in does: the access token, then the user's profile in Realm. */
    public static Store logIn(String email) throws Exception {
        // A fresh token for the seeded user with this email, issued by the store itself instead of
        // through the log-in endpoint.
        Store store = AppRun.backend().store();
        String token = store.newToken(store.userByEmail(email).id);
        AppComponent c = AppRun.app().getActivityTracker();
        c.getTokenStore().setAccessToken(token);
        UserApi api = c.getApiClientFactory().createService(c.getApiHelper(), UserApi.class, token);
        Realm realm = Realm.getDefaultInstance();
        // blockingFirst waits on this thread for the profile response. The mapped user is then
        // saved through the app's repository, so screens find it in Realm.
        new UserRepository(realm).saveUser(UserInfoMapper.fromServerApi(api.getCurrentUser().blockingFirst()));
        // Closing balances getDefaultInstance, so no Realm instance stays open after the call.
        realm.close();
        return store;
    }

    /** Drops what the session and the screens stored in Realm, which outlives the test. */
    @After
    public void tearDown() {
        clearRealm();
    }

    public static void clearRealm() {
        Realm realm = Realm.getDefaultInstance();
        // deleteAll inside a transaction empties every Realm class at once, including the profile
        // that logIn saved.
        realm.executeTransaction(Realm::deleteAll);
        realm.close();
    }

    /** Logs in, opens the main screen and taps its create button: the create-event screen. */
    public static Activity openCreate(String email) throws Exception {
        logIn(email);
        NavigationActivity main = AppRun.start(NavigationActivity.class, NavigationActivity.createIntent(AppRun.app(), 0));
        AppRun.settle(1000);
        // rootFab is the main screen's create button.
        main.findViewById(R.id.rootFab).performClick();
        Activity create = AppRun.follow(main);
        AppRun.settle(1000);
        return create;
    }

    /** The shown windows, topmost first: dialogs and pop-ups, then the activities under them. */
    static List<View> windows() {
        // The global list holds windows in the order they were added, so reversing it puts the
        // latest dialog or pop-up first.
        List<View> out = new ArrayList<>(WindowManagerGlobal.getInstance().getWindowViews());
        Collections.reverse(out);
        return out;
    }

    public static View top() {
        // Throws IndexOutOfBoundsException when no window is shown.
        return windows().get(0);
    }

    /** Taps the shown text as a finger would: the tap lands on the clickable view or list row around it. */
    public static boolean click(String text) {
        // Windows are tried from the top, and only the first one whose search yields a tappable
        // view is tapped. A lower window is tried only when the text is absent above it, or when
        // nothing around it takes the tap.
        for (View root : windows()) {
            View v = AppRun.find(root, text);
            boolean clicked = false;
            // Climbs until it reaches a clickable view or a list row. At the window root the
            // parent is no longer a View, so v becomes null and the next window is tried.
            while (v != null && !v.isClickable() && !(v.getParent() instanceof AdapterView)) {
                v = v.getParent() instanceof View ? (View) v.getParent() : null;
            }
            // A clickable view wins over a row: a row that is itself clickable gets performClick,
            // not an item click.
            if (v != null && v.isClickable()) {
                clicked = v.performClick();
            } else if (v != null) {
                // Otherwise v is a row whose parent is the AdapterView, such as a drop-down entry.
                // The tap then goes through performItemClick with the row's position and id, as
                // the list reports a finger tap.
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                clicked = list.performItemClick(v, position, list.getItemIdAtPosition(position));
            }
            if (v != null) {
                // The settle happens only after a tap was tried, and that tap's result is returned
                // even when false.
                AppRun.settle(400);
                return clicked;
            }
        }
        return false;
    }

    /** The texts of the topmost window. */
    public static List<String> texts() {
        List<String> out = new ArrayList<>();
        collect(top(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that isn't VISIBLE hides its whole subtree, so gone panels add no texts; empty
        // texts are skipped.
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                out.add(((TextView) view).getText().toString());
            }
            // Pre-order traversal puts a parent's text before its children's and siblings in child
            // order, so texts().get(0) is the first text in tree order.
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Types into a field the user tapped, while the soft keyboard takes the lower half of the screen. */
    public static void type(Activity activity, int id, String text) {
        // The keyboard is hidden first so the tap lands on the full-height layout. It is shown
        // before the text goes in, so suggestion pop-ups open over a screen cut in half.
        keyboard(activity, false);
        EditText field = activity.findViewById(id);
        field.performClick();
        field.requestFocus();
        keyboard(activity, true);
        field.setText(text);
        AppRun.settle(800);
    }

    private static void keyboard(Activity activity, boolean shown) {
        View decor = activity.getWindow().getDecorView();
        // The display height follows the decor's current height: shown halves it, for example 1920
        // to 960, and hidden sets it back to the decor's height.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(shown ? decor.getHeight() / 2 : decor.getHeight());
        // requestLayout makes the window lay out again against the new display height.
        decor.requestLayout();
        AppRun.settle(400);
    }

    /** Opens the date-time picker of a field, sets the day and hour (null: keeps the offered one) and accepts. */
    public static void pickTime(Activity activity, int field, Calendar at) {
        activity.findViewById(field).performClick();
        AppRun.settle(400);
        if (at != null) {
            // Calendar.MONTH is zero-based like DatePicker.updateDate's month, so it is passed
            // through unchanged.
            top().<DatePicker>findViewById(R.id.datePicker).updateDate(at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH));
            top().<TimePicker>findViewById(R.id.timePicker).setHour(at.get(Calendar.HOUR_OF_DAY));
            // Minutes are always set to 0, so a pick at hour 12 means exactly 12:00.
            top().<TimePicker>findViewById(R.id.timePicker).setMinute(0);
        }
        // The picker is left with Continue and then OK, tapped in whichever windows show those
        // texts.
        click("Continue");
        click("OK");
    }

    public static String toast() {
        // Null when no toast has been shown; otherwise the text of the toast view's R.id.text.
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.text)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static byte[] png(int color, int width, int height) {
        // One colour fills the whole ARGB_8888 bitmap. PNG ignores the quality of 100 and is
        // lossless, so decoding gives back the same width and height.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static Store.Event created(Store store, String name) {
        // A linear scan by name over the store's events: with duplicate names the first in map
        // iteration order wins, and null means none was created.
        for (Store.Event e : store.events.values()) {
            if (name.equals(e.name)) {
                return e;
            }
        }
        return null;
    }

    @Test
    public void createEventFromMainScreen() throws Exception {
        Store store = AppRun.backend().store();
        // A team of the club, with an uploaded logo, to be found by search.
        Store.Team hawks = new Store.Team();
        // The team goes into the store before the screen opens, so the team search finds it. Its
        // logo is stored under the key the team points at.
        hawks.id = store.nextId("team");
        hawks.name = "Harbour Hawks";
        hawks.tenant = "club-1";
        hawks.logoKey = hawks.id + ".png";
        Store.Upload logo = new Store.Upload();
        logo.contentType = "image/png";
        logo.bytes = png(0xff2255aa, 8, 8);
        store.files.put(hawks.logoKey, logo);
        store.teams.put(hawks.id, hawks);
        try {
            Activity create = openCreate("coach@club.org");
            assertTrue(click("Soccer"));
            // The camera types come from the server; the user picks another one than the first.
            create.findViewById(R.id.step_button_type).performClick();
            AppRun.settle(400);
            assertTrue(texts().containsAll(List.of("Panoramic", "Auto-production", "Manual")));
            assertTrue(click("Manual"));
            // The label joins the chosen sport, the event type and the camera type picked above.
            assertEquals("Soccer / Training / Manual", text(create, R.id.sport_type_name));
            ((EditText) create.findViewById(R.id.field_event_name)).setText("Evening drills");
            // The coach's one club is chosen for him; it has two camera systems to pick from.
            assertEquals("Harbour Sports Club", text(create, R.id.field_select_club));
            create.findViewById(R.id.field_select_system).performClick();
            AppRun.settle(400);
            assertTrue(click("Sports hall"));
            type(create, R.id.field_home_team, "Hawks");
            assertTrue(click("Harbour Hawks"));
            assertEquals(View.VISIBLE, create.findViewById(R.id.home_team_image).getVisibility());
            // A null Calendar keeps the offered start; the end field is expected to fill itself
            // from it.
            pickTime(create, R.id.field_start_time, null);
            assertTrue(text(create, R.id.field_end_time).length() > 0);
            assertTrue(click("Create"));
            AppRun.settle(1500);

            Store.Event e = created(store, "Evening drills");
            assertNotNull(e);
            assertEquals("soccer", e.sport);
            assertEquals("training", e.type);
            assertEquals(hawks.id, e.team1Id);
            assertEquals("venue-2", e.systemId);
            assertEquals("manual", e.cameraAutoProduction);
            // The end lies 60 × 60,000 ms = 3,600,000 ms, one hour, after the start, because only
            // the start was picked.
            assertEquals(60 * 60_000L, e.end - e.start);
            assertEquals("Event created", toast());
            assertTrue(create.isFinishing());
            // Back on the main screen, the new event is in the feed.
            Activity main = AppRun.follow(create);
            AppRun.settle(1500);
            assertTrue(AppRun.texts(main).toString(), AppRun.texts(main).contains("Evening drills"));
        } finally {
            // Removes the added team and any created event even after a failed assertion, so later
            // tests see only the seeded data.
            store.teams.remove(hawks.id);
            Store.Event e = created(store, "Evening drills");
            if (e != null) {
                store.events.remove(e.id);
            }
        }
    }

    static Event event(String id) {
        AppComponent c = AppRun.app().getActivityTracker();
        EventApi api = c.getApiClientFactory().createService(c.getApiHelper(), EventApi.class, c.getTokenStore().getAccessToken());
        // Fetched from the server with the stored access token and mapped, so the screen gets an
        // Event built as the API returns it.
        return EventMapper.INSTANCE.fromServerApiToEventWithoutLabel(api.getEvent(id).blockingFirst().getData());
    }

    @Test
    public void editPastGameThenDeleteEvent() throws Exception {
        Store store = logIn("coach@club.org");
        Store.Event game = store.events.get("event-5");
        Store.Event training = store.events.get("event-6");
        try {
            NavigationActivity main = AppRun.start(NavigationActivity.class, NavigationActivity.createIntent(AppRun.app(), 0));
            AppRun.settle(1000);
            // The card's edit item opens a past game with only its few changeable fields.
            CreateEventActivity.startCreateEvent(main, event("event-5"), true);
            Activity edit = AppRun.follow(main);
            AppRun.settle(1000);
            assertEquals("2", text(edit, R.id.first_team_score));
            assertFalse(edit.findViewById(R.id.field_start_time).isEnabled());
            assertFalse(edit.findViewById(R.id.field_end_time).isEnabled());
            ((EditText) edit.findViewById(R.id.field_event_name)).setText("Cup final");
            ((EditText) edit.findViewById(R.id.first_team_score)).setText("3");
            ((EditText) edit.findViewById(R.id.second_team_score)).setText("1");
            assertTrue(click("Update"));
            AppRun.settle(1000);
            Store.Event saved = store.events.get("event-5");
            assertEquals("Cup final", saved.name);
            assertEquals(Integer.valueOf(3), saved.score1);
            assertEquals(Integer.valueOf(1), saved.score2);
            // The start stays as seeded, since its field was asserted disabled above.
            assertEquals(game.start, saved.start);
            assertEquals("Event updated", toast());
            assertTrue(edit.isFinishing());

            CreateEventActivity.startCreateEvent(main, event("event-6"), false);
            Activity delete = AppRun.follow(main);
            AppRun.settle(1000);
            assertTrue(click("Delete event"));
            assertTrue(texts().contains("Are you sure you want to delete \"Harbour U17 training\"?"));
            assertTrue(click("Yes"));
            AppRun.settle(1000);
            assertFalse(store.events.containsKey("event-6"));
            assertEquals("Event deleted", toast());
            assertTrue(delete.isFinishing());
        } finally {
            // Puts the event references taken before the test back under their ids, which undoes
            // the delete.
            store.events.put("event-5", game);
            store.events.put("event-6", training);
        }
    }

    @Test
    public void refusals() throws Exception {
        // A user who isn't an admin is told at once that he may not create events.
        openCreate("player@club.org");
        // The player account gets the refusal toast; the rest of the test works as the coach.
        assertEquals("You don't have permission for this action", toast());

        Store store = AppRun.backend().store();
        // The event count before the test, compared at the end to prove that nothing was sent.
        int events = store.events.size();
        Activity create = openCreate("coach@club.org");
        click("Soccer");
        Calendar start = Calendar.getInstance();
        // The start is tomorrow at 12:00, so both end picks below lie in the future.
        start.add(Calendar.DAY_OF_MONTH, 1);
        start.set(Calendar.HOUR_OF_DAY, 12);
        start.set(Calendar.MINUTE, 0);
        pickTime(create, R.id.field_start_time, start);
        // An end before the start is moved to the shortest event after it, one too late to the longest.
        Calendar end = (Calendar) start.clone();
        // An end at 10:00 lies two hours before the start; it is expected to move to 12:15, 15
        // minutes after the start.
        end.set(Calendar.HOUR_OF_DAY, 10);
        pickTime(create, R.id.field_end_time, end);
        end.set(Calendar.HOUR_OF_DAY, 12);
        end.set(Calendar.MINUTE, 15);
        assertEquals(DateTimePickerDialog.formatDate(end.getTime()), text(create, R.id.field_end_time));
        // An end at 20:00 would make eight hours; it is expected to stop at 17:00, five hours
        // after the start, with a toast.
        end.set(Calendar.HOUR_OF_DAY, 20);
        pickTime(create, R.id.field_end_time, end);
        end.set(Calendar.HOUR_OF_DAY, 17);
        end.set(Calendar.MINUTE, 0);
        assertEquals(DateTimePickerDialog.formatDate(end.getTime()), text(create, R.id.field_end_time));
        assertEquals("An event can't last that long", toast());
        // A team found by search but without a logo can't be picked.
        type(create, R.id.field_home_team, "Seniors");
        assertTrue(click("Harbour Seniors"));
        assertEquals("This team can't be selected: its name or logo is missing", toast());
        // The keyboard is hidden again so the field is read in the full-height layout; the refused
        // team leaves it empty.
        keyboard(create, false);
        assertEquals("", text(create, R.id.field_home_team));
        // Without a name nothing is sent.
        assertTrue(click("Create"));
        assertEquals("Please fill in all the fields", toast());
        assertEquals(events, store.events.size());
        // The screen stays open because the missing name kept the event from being sent.
        assertFalse(create.isFinishing());
    }
}
