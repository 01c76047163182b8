package tv.syvonex.coaching.ui.event.editclipdialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.graphics.SurfaceTexture;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import app.clipping.ClippingService;

import com.syvonex.clipping.api.data.SourceData;
import com.syvonex.clipping.api.data.TimeRange;
import com.syvonex.clipping.model.ClippingStatus;
import com.syvonex.clipping.model.EventClip;
import com.syvonex.core.model.VideoMode;
import com.syvonex.core.usecase.Result;
import com.syvonex.player.sdk.SyvonexPlayer;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.Store;
import tv.syvonex.coaching.AppRun;
import tv.syvonex.coaching.R;
import tv.syvonex.coaching.ui.controller.Session;

/** J18: a clip cut while playing is reviewed in the edit-clip dialog, renamed and deleted. */
@RunWith(RobolectricTestRunner.class)
public class EditClipDialogFragmentTest {
    private final List<String> told = new ArrayList<>();

    @Test
    public void cutClipPlaysIsRenamedAndDeleted() throws Exception {
        Store store = AppRun.backend().store();
        Session.login("coach@club.example");
        FragmentActivity screen = Session.openVideo("Riverside FC vs Harbour Seniors");

        // The clip the player cuts (ClippingPresenter.stopRecording), then polled until it is made.
        List<Result<EventClip, ?>> results = new ArrayList<>();
        ClippingService clips = new ClippingService(AppRun.app());
        clips.createClip("Clip [01:00 - 01:20]", new TimeRange(60, 80), new SourceData("event-5", null, VideoMode.HD), r -> {
            results.add(r);
            return Unit.INSTANCE;
        });
        AppRun.settle(500);
        String id = ((Result.Success<EventClip>) results.get(0)).getSuccess().getTitle();
        clips.getClipBySlug(id, r -> {
            results.add(r);
            return Unit.INSTANCE;
        });
        AppRun.settle(500);
        EventClip clip = ((Result.Success<EventClip>) results.get(1)).getSuccess();
        assertEquals(ClippingStatus.CREATED, clip.getStatus());

        EditClipDialogFragment dialog = show(screen, clip);
        View root = dialog.requireView();
        EditText name = root.findViewById(R.id.name_input);
        assertEquals("Clip [01:00 - 01:20]", name.getText().toString());

        // It plays once its view has a surface.
        SyvonexPlayer player = root.findViewById(R.id.player);
        SurfaceTexture surface = new SurfaceTexture(0);
        player.getTextureView().setSurfaceTexture(surface);
        player.getTextureView().getSurfaceTextureListener().onSurfaceTextureAvailable(surface, 640, 360);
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
        assertEquals(List.of("resume", "destroy", "changed"), told);

        // Delete, after a confirmation.
        dialog = show(screen, clip);
        ((Toolbar) dialog.requireView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_delete_clip, 0);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.settle(800);
        assertFalse(store.clips.containsKey(id));
        clips.destroy();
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
