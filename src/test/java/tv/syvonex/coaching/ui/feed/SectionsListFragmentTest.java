/*
 * A Robolectric test that seeds one section and one tag on event-5 in the backend Store, opens
 * that event's video as a logged-in coach, and drives the list under the player. It checks
 * seeking, marking a new section, deleting the tag, exporting by e-mail and a failed delete. The
 * steps share the seeded rows and run in order: the seek needs the player's surface, and later
 * steps look up the same "Pressing drill" row. Each step that adds sections or clips removes them
 * again by restoring the key set it saved. The private row helper finds a list row by its root id
 * and a text inside it, so no check depends on a row's position.
 */
package tv.syvonex.coaching.ui.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.SurfaceTexture;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.syvonex.player.sdk.SyvonexPlayer;
import com.syvonex.player.sdk.SyvonexPlayer2;
import com.syvonex.playerui.PlayerFragmentImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import backend.Store;
import tv.syvonex.coaching.AppRun;
import tv.syvonex.coaching.R;
import tv.syvonex.coaching.ui.controller.Session;

/** The tags and sections of a video under its player. */
@RunWith(RobolectricTestRunner.class)
public class SectionsListFragmentTest {

    @Test
    public void listsSeeksDeletesAndExportsByEmail() throws Exception {
        Store store = AppRun.backend().store();
        // The ids come from the store's own counter. The records below are written while holding
        // the store's monitor, the same lock the other store edits in these tests take.
        String section = store.nextId("section"), tag = store.nextId("tag");
        synchronized (store) {
            // Times are in milliseconds. The 60000 to 90000 section shows as "00:01:00 –
            // 00:01:30", and the tag at 75000 with type soccer_goal shows as "Goal" at "00:01:15".
            Session.record(store.sections, section, "event-5", "title", "Pressing drill", "startTimePTS", 60000, "endTimePTS", 90000);
            Session.record(store.tags, tag, "event-5", "type", "soccer_goal", "timePTS", 75000);
        }
        Session.login("coach@club.org");
        FragmentActivity screen = Session.openVideo("Riverside FC vs Harbour Seniors");
        List<String> texts = AppRun.texts(screen);
        // The whole text list is the failure message, so a missing entry can be seen against what
        // the screen does show.
        assertTrue(texts.toString(), texts.containsAll(List.of("Goal", "00:01:15", "Section 1", "Pressing drill", "00:01:00 – 00:01:30")));

        // The player gets its surface, as on a device; a tap on the section seeks it to the section's start.
        PlayerFragmentImpl player = (PlayerFragmentImpl) screen.getSupportFragmentManager().findFragmentByTag("PlayerFragment");
        SyvonexPlayer surface = player.requireView().findViewById(R.id.player);
        // The texture listener is called by hand to hand the player a 640x360 surface, and settle
        // gives it time to start before the seek below.
        surface.getTextureView().getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
        AppRun.settle(300);
        row(screen, "Pressing drill", R.id.section_root).performClick();
        SyvonexPlayer2 processor = player.getSyvonexProcessor();
        // 60000 is the section's startTimePTS, so the click sought to the section's start rather
        // than its end or the tag's time.
        assertEquals(60000, processor.getCurrentTimestamp());

        // A section marked in the player from 02:00 to 02:30 is named in a dialog: an empty name is refused.
        Set<String> sections = new HashSet<>(store.sections.keySet());
        // The empty title runs first and must add nothing; "Press high" then must add exactly one
        // section.
        for (String title : new String[]{"", "Press high"}) {
            processor.jumpToTimestamp(120000);
            // The first click marks the start at 120000; the second click, after the jump to
            // 150000, marks the end and opens the naming dialog.
            screen.findViewById(R.id.mark_start_end).performClick();
            processor.jumpToTimestamp(150000);
            screen.findViewById(R.id.mark_start_end).performClick();
            AlertDialog named = (AlertDialog) ShadowDialog.getLatestDialog();
            ((EditText) ((ViewGroup) named.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText(title);
            named.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Polls up to ten times 200 ms for the named section to reach the store. For the empty
            // title the loop does not run, since nothing is expected.
            for (int i = 0; i < 10 && !title.isEmpty() && store.sections.size() == sections.size(); i++) {
                AppRun.settle(200);
            }
            // The expected difference is 0 for "" and 1 for "Press high".
            assertEquals(title.isEmpty() ? 0 : 1, store.sections.size() - sections.size());
        }
        synchronized (store) {
            for (String id : store.sections.keySet()) {
                if (!sections.contains(id)) {
                    assertEquals("Press high", store.sections.get(id).get("title").getAsString());
                }
            }
            // Drops the marked section, leaving only the ids saved before.
            store.sections.keySet().retainAll(sections);
        }

        // Delete the tag from its menu.
        row(screen, "Goal", R.id.tag_root).findViewById(R.id.tag_more_option_icon).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Runs the menu's Delete item directly, as tapping it would.
        menu.getMenu().performIdentifierAction(R.id.delete, 0);
        AppRun.settle(1000);
        assertFalse(store.tags.containsKey(tag));
        assertFalse(AppRun.texts(screen).contains("Goal"));

        // Export by e-mail: an address the app's check refuses keeps the dialog open; a good one sends.
        Set<String> clips = new HashSet<>(store.clips.keySet());
        assertTrue(AppRun.tap(screen, "Export sections"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        AppRun.settle(200);
        EditText email = dialog.findViewById(R.id.text_email_edit);
        // An address the app's check refuses keeps the dialog showing, with an error on the field.
        email.setText("coach@club");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(dialog.isShowing());
        assertNotNull(email.getError());
        // Spaces around a valid address still pass the check.
        email.setText(" coach@club.org ");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.settle(1000);
        assertFalse(dialog.isShowing());
        boolean exported = false;
        for (String id : store.clips.keySet()) {
            Store.Clip clip = store.clips.get(id);
            // The clip carries the section's name and its times in seconds: 60000 ms gives 60 and
            // 90000 gives 90.
            exported |= !clips.contains(id) && clip.name.equals("Pressing drill") && clip.startTime == 60 && clip.endTime == 90;
        }
        assertTrue(exported);
        store.clips.keySet().retainAll(clips);

        // A section already gone from the server: the delete fails, the app says so and keeps it listed.
        synchronized (store) {
            // The section is removed only from the store, so the app still lists it while the
            // server's delete fails.
            store.sections.remove(section);
        }
        // Kept so that a new toast can be detected by object identity.
        Toast before = ShadowToast.getLatestToast();
        row(screen, "Pressing drill", R.id.section_root).findViewById(R.id.section_more_option_icon).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.delete, 0);
        AppRun.settle(1000);
        // A different latest toast means the app reported the failed delete.
        assertNotSame(before, ShadowToast.getLatestToast());
        assertTrue(AppRun.texts(screen).contains("Pressing drill"));
    }

    /** The row (by its root id) that shows the given text: other tests may leave rows of their own on the event. */
    private static View row(Activity screen, String text, int rootId) {
        // Rows are clickable, so their roots are among the window's touchables.
        for (View v : screen.getWindow().getDecorView().getTouchables()) {
            if (v.getId() == rootId && v instanceof ViewGroup) {
                ArrayList<View> found = new ArrayList<>();
                // Android's text search matches descendants whose text contains the given string,
                // ignoring case.
                v.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
                if (!found.isEmpty()) {
                    return v;
                }
            }
        }
        throw new AssertionError(text + " is not listed: " + AppRun.texts(screen));
    }
}
