package tv.syvonex.coaching.ui.event.editclipdialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import com.syvonex.clipping.model.EventClip;
import com.syvonex.player.sdk.SyvonexPlayer;
import com.syvonex.player.sdk.SyvonexPlayer2;
import com.syvonex.playerui.PlayerFragmentImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import backend.Store;
import tv.syvonex.coaching.AppRun;
import tv.syvonex.coaching.R;
import tv.syvonex.coaching.ui.controller.Session;

/** A clip cut while playing is reviewed in the edit-clip dialog, renamed and deleted. */
@RunWith(RobolectricTestRunner.class)
public class EditClipDialogFragmentTest {
    private final List<String> told = new ArrayList<>();

    @Test
    public void clipCutInThePlayerPlaysIsRenamedAndDeleted() throws Exception {
        Store store = AppRun.backend().store();
        Set<String> clips = new HashSet<>(store.clips.keySet());
        Session.login("coach@club.org");
        FragmentActivity screen = Session.openVideo("Riverside FC vs Harbour Seniors");

        // The player gets its surface; from the cut-clip bar a recording starts at 01:00.
        PlayerFragmentImpl player = (PlayerFragmentImpl) screen.getSupportFragmentManager().findFragmentByTag("PlayerFragment");
        SyvonexPlayer video = player.requireView().findViewById(R.id.player);
        video.getTextureView().getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
        AppRun.settle(300);
        SyvonexPlayer2 processor = player.getSyvonexProcessor();
        processor.jumpToTimestamp(60000);
        screen.findViewById(R.id.menu_cut_clip).performClick();
        View startStop = screen.findViewById(R.id.start_stop_recording);
        startStop.performClick();
        // A second in, stop is refused (shorter than the minimum): it goes on recording.
        processor.jumpToTimestamp(61000);
        startStop.performClick();
        assertTrue(startStop.isSelected());
        // At 01:20 it stops: the clip is created, polled until made, then its edit dialog opens.
        processor.jumpToTimestamp(80000);
        startStop.performClick();
        EditClipDialogFragment dialog = awaitDialog(screen);
        EventClip clip = dialog.requireArguments().getParcelable("extra_event");
        String id = clip.getTitle();
        assertFalse(clips.contains(id));
        // The range goes in seconds, as ClippingPresenter sends it.
        assertEquals(60, store.clips.get(id).startTime);
        assertEquals(80, store.clips.get(id).endTime);
        View root = dialog.requireView();
        EditText name = root.findViewById(R.id.name_input);
        assertEquals("Clip [01:00 - 01:20]", name.getText().toString());

        // It plays once its view has a surface.
        SyvonexPlayer clipView = root.findViewById(R.id.player);
        SurfaceTexture surface = new SurfaceTexture(0);
        clipView.getTextureView().setSurfaceTexture(surface);
        clipView.getTextureView().getSurfaceTextureListener().onSurfaceTextureAvailable(surface, 640, 360);
        AppRun.settle(300);
        EditClipControls controls = root.findViewById(R.id.root_constraint_layout);
        root.findViewById(R.id.play_pause).performClick();
        assertTrue(controls.getPlayerState().isPlaying());
        root.findViewById(R.id.play_pause).performClick();
        assertFalse(controls.getPlayerState().isPlaying());

        // An empty name is not kept: the clip's name comes back when the editor closes.
        name.setText("");
        name.performClick();
        AppRun.settle(800);
        assertEquals("Clip [01:00 - 01:20]", name.getText().toString());

        // Rename.
        name.setText("Corner kick");
        ((Toolbar) root.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_ok, 0);
        AppRun.settle(800);
        assertFalse(dialog.isAdded());
        assertEquals("Corner kick", store.clips.get(id).name);

        // Delete, after a confirmation.
        dialog = show(screen, clip);
        ((Toolbar) dialog.requireView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_delete_clip, 0);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.settle(800);
        assertFalse(store.clips.containsKey(id));
        assertTrue(told.toString(), told.containsAll(List.of("resume", "changed", "destroy")));

        // Past the time limit the recording stops by itself, at the limit's tick.
        processor.jumpToTimestamp(100000);
        startStop.performClick();
        processor.jumpToTimestamp(221000);
        boolean cut = false;
        for (int i = 0; !cut && i < 10; i++) {
            AppRun.settle(300);
            synchronized (store) {
                for (Store.Clip c : store.clips.values()) {
                    cut |= c.startTime == 100 && c.endTime == 221;
                }
            }
        }
        assertTrue(cut);
        assertFalse(startStop.isSelected());

        // That clip is made while the screen is in the background (its state saved): its dialog can't show then.
        // Back on screen, the next clip's dialog opens.
        ActivityController<FragmentActivity> controller = AppRun.controller(screen);
        controller.pause().saveInstanceState(new Bundle()).stop();
        assertNull(awaitDialog(screen));
        controller.restart().start().resume();
        processor.jumpToTimestamp(240000);
        startStop.performClick();
        processor.jumpToTimestamp(260000);
        startStop.performClick();
        assertNotNull(awaitDialog(screen));
        synchronized (store) {
            store.clips.keySet().retainAll(clips);
        }
    }

    /** The edit dialog that EventActivity opens once the clip is made; null if none opens in a minute. */
    private static EditClipDialogFragment awaitDialog(FragmentActivity screen) {
        EditClipDialogFragment dialog = null;
        for (int i = 0; dialog == null && i < 10; i++) {
            AppRun.settle(500);
            // The clip is polled every 10 s.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            dialog = (EditClipDialogFragment) screen.getSupportFragmentManager().findFragmentByTag("save_cut_clip_dialog");
        }
        return dialog;
    }

    /** As EventActivity shows a finished clip, with a listener that notes what the dialog tells. */
    private EditClipDialogFragment show(FragmentActivity screen, EventClip clip) {
        EditClipDialogFragment dialog = EditClipDialogFragment.Companion.newInstance(clip);
        dialog.setClipEventListener(new EditClipListener() {
            @Override public void onClipChanged(EventClip event) { told.add("changed"); }
            @Override public void onResume() { told.add("resume"); }
            @Override public void onDestroy() { told.add("destroy"); }
        });
        dialog.show(screen.getSupportFragmentManager(), "save_cut_clip_dialog");
        AppRun.settle(800);
        return dialog;
    }
}
