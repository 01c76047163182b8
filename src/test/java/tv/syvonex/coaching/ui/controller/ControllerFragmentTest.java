/*
 * Walks a logged-in coach through the controller tab of a live event against the backend store.
 * The steps open the event, switch the camera preset, create, use and delete a drill, and post
 * real-time and player-number tags. Each step clicks the real views, lets the app settle, then
 * checks both the screen and what the store received. The tag and section ids present at the start
 * are copied, and at the end the store is cut back to them and the venue preset is reset. The
 * helpers click tags by their label and collect the texts shown in a dialog.
 */
package tv.syvonex.coaching.ui.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import backend.Store;
import tv.syvonex.coaching.AppRun;
import tv.syvonex.coaching.R;
import tv.syvonex.coaching.ui.main.NavigationActivity;

/** The controller tab for a live event of the coach's club. */
@RunWith(RobolectricTestRunner.class)
public class ControllerFragmentTest {

    @Test
    public void switchesPresetRecordsDrillAndTags() throws Exception {
        Store store = AppRun.backend().store();
        // These copies of the existing ids let the cleanup keep only records that were there
        // before the test.
        Set<String> tags = new HashSet<>(store.tags.keySet()), sections = new HashSet<>(store.sections.keySet());
        Session.login("coach@club.org");
        Activity nav = AppRun.start(NavigationActivity.class, NavigationActivity.createIntent(AppRun.app(), 0));
        AppRun.settle(1000);
        // The controller tab lists the events; a tap on one opens its controller in the same screen.
        assertTrue(Session.tapEvent(nav, "Harbour Seniors vs Hill Rovers"));
        // Robolectric records the started intent instead of delivering it, so the test hands it to
        // the navigation screen's onNewIntent.
        new Instrumentation().callActivityOnNewIntent(nav, shadowOf(nav).getNextStartedActivity());
        AppRun.settle(1500);
        // center is the preset the venue starts with, and the cleanup restores it.
        assertTrue(AppRun.texts(nav).contains("center"));

        // The venue's presets: pick another one.
        nav.findViewById(R.id.field_select_camera_state).performClick();
        AlertDialog presets = (AlertDialog) ShadowDialog.getLatestDialog();
        // Selects position 2, the third entry, which the checks below expect to be right-goal,
        // then confirms with the positive button.
        presets.getListView().performItemClick(null, 2, 2);
        presets.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.settle(1000);
        // The backend store saved the new preset for venue-1, and the picker's field shows it.
        assertEquals("right-goal", store.activePresets.get("venue-1"));
        assertEquals("right-goal", ((TextView) nav.findViewById(R.id.field_select_camera_state)).getText().toString());
        // Opened again, the picker marks the preset now in use.
        nav.findViewById(R.id.field_select_camera_state).performClick();
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, again.getListView().getCheckedItemPosition());
        again.dismiss();

        // Drills: create one, pick it, record a section with it.
        nav.findViewById(R.id.field_select_drill).performClick();
        AppRun.settle(500);
        Dialog drills = ShadowDialog.getLatestDialog();
        ((EditText) drills.findViewById(R.id.select_enter_drill_name)).setText("Rondo 4v2");
        // Creating the drill also selects it, as the drill field shows next.
        drills.findViewById(R.id.create_drill_button).performClick();
        AppRun.settle(500);
        assertEquals("Rondo 4v2", ((TextView) nav.findViewById(R.id.field_select_drill)).getText().toString());
        View startStop = nav.findViewById(R.id.start_stop_button);
        // A start and a stop 2 s apart record one section titled with the chosen drill.
        startStop.performClick();
        AppRun.settle(2000);
        startStop.performClick();
        AppRun.settle(1000);
        JsonObject section = null;
        // Finds the section for event-4 with the drill's title. If several match, the last one
        // visited is kept.
        for (JsonObject s : store.sections.values()) {
            if ("Rondo 4v2".equals(s.get("title").getAsString()) && "event-4".equals(s.get("targetId").getAsString())) {
                section = s;
            }
        }
        // An end time after the start time shows that the stop closed the recording.
        assertTrue(section.get("endTimeTS").getAsLong() > section.get("startTimeTS").getAsLong());

        // The drill list offers it with the sport's drills: delete it, pick another one.
        nav.findViewById(R.id.field_select_drill).performClick();
        AppRun.settle(500);
        drills = ShadowDialog.getLatestDialog();
        ((View) AppRun.find(drills.getWindow().getDecorView(), "Rondo 4v2").getParent()).findViewById(R.id.delete_drill_button).performClick();
        AppRun.settle(500);
        // texts walks the whole dialog, so the name must be gone from every text view in it.
        assertFalse(texts(drills).contains("Rondo 4v2"));
        // The list is newest first, drills saved in the same instant in any order: it scrolls to one below its first rows.
        RecyclerView list = drills.findViewById(R.id.list);
        // Scrolls 300 px at a time, at most 20 times, until a row showing Dribbling is bound.
        for (int i = 0; i < 20 && AppRun.find(list, "Dribbling") == null; i++) {
            list.scrollBy(0, 300);
            AppRun.settle(100);
        }
        AppRun.find(list, "Dribbling").performClick();
        AppRun.settle(500);
        assertEquals("Dribbling", ((TextView) nav.findViewById(R.id.field_select_drill)).getText().toString());

        // Real-time tags: game start, then an action; a player-number tag.
        int before = store.tags.size();
        tapTag(nav, "Start of game");
        tapTag(nav, "Good");
        nav.findViewById(R.id.player_number_tag_root).performClick();
        AppRun.settle(500);
        Dialog number = ShadowDialog.getLatestDialog();
        ((EditText) number.findViewById(R.id.field_enter_player_number)).setText("7");
        number.findViewById(R.id.tag_player_button).performClick();
        AppRun.settle(1000);
        List<String> types = new ArrayList<>();
        for (JsonObject t : store.tags.values()) {
            if ("event-4".equals(t.get("targetId").getAsString())) {
                // Each type is listed with the player number appended when metadata is present, so
                // the number tag reads player_number7.
                types.add(t.get("type").getAsString() + (t.has("metadata") ? t.getAsJsonObject("metadata").get("number").getAsInt() : ""));
            }
        }
        // The list of types serves as the failure message.
        assertEquals(types.toString(), before + 3, store.tags.size());
        assertTrue(types.toString(), types.containsAll(List.of("general_start", "player_number7")));
        // Once the game has started, only its end can be tagged.
        assertFalse(((View) AppRun.find(nav.getWindow().getDecorView(), "Start of game").getParent()).isEnabled());
        assertTrue(((View) AppRun.find(nav.getWindow().getDecorView(), "End of game").getParent()).isEnabled());
        // Leaves only the tags and sections that existed before the test and sets venue-1 back to
        // center.
        synchronized (store) {
            store.tags.keySet().retainAll(tags);
            store.sections.keySet().retainAll(sections);
            store.activePresets.put("venue-1", "center");
        }
    }

    /**
     * A tag is clicked through the parent of its label, followed by 800 ms of settling.
     */
    private static void tapTag(Activity screen, String name) {
        View label = AppRun.find(screen.getWindow().getDecorView(), name);
        ((View) label.getParent()).performClick();
        AppRun.settle(800);
    }

    private static List<String> texts(Dialog dialog) {
        List<String> out = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), out);
        return out;
    }

    /**
     * Goes depth-first over the view tree and adds the text of each TextView. Buttons and edit
     * fields are included because they extend TextView.
     */
    private static void collect(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
