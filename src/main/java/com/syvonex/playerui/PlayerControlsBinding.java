/*
 * Wires four views from a root layout into a PlayerControls object's view fields, and later clears
 * those fields. The constructor looks up the logo layout, the two cut labels and the bottom
 * controls by id. release drops the reference held here and nulls every listed view field on the
 * controls, including fields this class never set. release works once: a second call finds the
 * reference already null and throws.
 */
package com.syvonex.playerui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.syvonex.playerui.ui.player.PlayerControls;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PlayerControlsBinding implements Releasable {
    @Nullable
    private PlayerControls controls;

    public PlayerControlsBinding(@NotNull PlayerControls controlsView,
                                 @NotNull View root) {
        super();
        this.controls = controlsView;
        // Each cast assumes the id resolves to that view type. An id that is not found yields null
        // and leaves the field null, while a view of another type throws ClassCastException.
        this.controls.logoLayout = (FrameLayout) root.findViewById(R.id.logo_layout);
        this.controls.cutClipLabel = (TextView) root.findViewById(R.id.cut_clip_label);
        this.controls.cutSectionLabel = (TextView) root.findViewById(R.id.cut_section_label);
        this.controls.bottomControls = (ConstraintLayout) root.findViewById(R.id.bottom_controls);
    }

    @Override
    public final void release() {
        // The field is read into a local so the null check and the clearing below use the same
        // object even after the field is set to null.
        PlayerControls controls = this.controls;
        if (controls == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The field is cleared before the view fields, so any later release call hits the
        // IllegalStateException above instead of clearing again.
        this.controls = null;
        controls.eventLogo = null;
        controls.applicationLogo = null;
        controls.logoLayout = null;
        controls.saveAndShareProgress = null;
        controls.menuCutClip = null;
        controls.menuCutSection = null;
        controls.modeSwitcher = null;
        controls.menuIcon = null;
        controls.live = null;
        controls.name = null;
        controls.cutClipLabel = null;
        controls.cutSectionLabel = null;
        controls.moveBackward30 = null;
        controls.moveBackward = null;
        controls.moveForward30 = null;
        controls.playPause = null;
        controls.moveForward = null;
        controls.addTag = null;
        controls.addTagImage = null;
        controls.addTagNotification = null;
        controls.minMax = null;
        controls.timeLabelProgress = null;
        controls.timeLabelDuration = null;
        controls.controls = null;
        controls.seekBarWithTags = null;
        controls.bottomControls = null;
        controls.backButton = null;
    }
}
