/*
 * Binds a player fragment's views from an inflated layout and wires their click handlers, then
 * undoes both on release. The constructor finds each view by id, casts it to the type the fragment
 * field expects, and writes it straight into the fragment. It also keeps four clickable views here
 * so their listeners can be detached later. Two of those ids go to the cut-clip handler and two to
 * the section handler. release may run only once, because it clears the target first and a second
 * call throws.
 */
package com.syvonex.playerui;

import android.view.View;

final class PlayerViewBinder implements Releasable {
  private PlayerFragmentImpl target;
  private View cutClipCloseView;
  private View startStopRecordingView;
  private View cutSectionCloseView;
  private View markStartEndView;

  /**
   * findViewById returns null for an id missing from the layout, so a fragment field may end up
   * null; a cast fails only on a view of the wrong type.
   */
  PlayerViewBinder(final PlayerFragmentImpl target, View sourceView) {
    this.target = target;
    target.controlsLayout    = (android.widget.RelativeLayout) sourceView.findViewById(R.id.root);
    target.syvonexPlayer    = sourceView.findViewById(R.id.player);
    target.progressBar       = (com.syvonex.playerui.customview.CustomProgressBar) sourceView.findViewById(R.id.progressBar);
    target.cutProgressBar    = (android.widget.ProgressBar) sourceView.findViewById(R.id.cutProgressBar);
    target.elapsedText       = (android.widget.TextView) sourceView.findViewById(R.id.name);
    target.playerControls    = (com.syvonex.playerui.ui.player.PlayerControls) sourceView.findViewById(R.id.playback_controls);
    target.operationsView    = (com.syvonex.playerui.ui.menu.OperationsView) sourceView.findViewById(R.id.operationView);
    target.controlsOverlay   = sourceView.findViewById(R.id.live);
    target.timeText          = (android.widget.TextView) sourceView.findViewById(R.id.label_cut_clip);
    target.liveLabel         = (android.widget.TextView) sourceView.findViewById(R.id.record_countdown);
    target.startStopRecording = (android.widget.Button) sourceView.findViewById(R.id.start_stop_recording);
    target.cutClipPano       = (android.widget.FrameLayout) sourceView.findViewById(R.id.cut_clip_pano_view);
    target.cutClose          = (android.widget.ImageView) sourceView.findViewById(R.id.cut_close);
    target.titleText         = (android.widget.TextView) sourceView.findViewById(R.id.label_cut_section);
    target.fullscreenButton  = (android.widget.Button) sourceView.findViewById(R.id.mark_start_end);
    target.cutSectionPano    = (android.widget.FrameLayout) sourceView.findViewById(R.id.cut_section_pano_view);
    target.cutSectionClose   = (android.widget.ImageView) sourceView.findViewById(R.id.cut_section_close);

    // The method references capture this fragment instance, so the views keep it reachable until
    // release removes the listeners.
    final View.OnClickListener closeListener = target::onCutClipAction;
    final View.OnClickListener sectionListener = target::onSectionAction;

    // The four lookups below repeat ids already bound above; a missing id here throws at
    // setOnClickListener.
    cutClipCloseView = sourceView.findViewById(R.id.cut_close);
    cutClipCloseView.setOnClickListener(closeListener);

    startStopRecordingView = sourceView.findViewById(R.id.start_stop_recording);
    // start_stop_recording shares onCutClipAction with cut_close, so both buttons run the same
    // handler.
    startStopRecordingView.setOnClickListener(closeListener);

    cutSectionCloseView = sourceView.findViewById(R.id.cut_section_close);
    cutSectionCloseView.setOnClickListener(sectionListener);

    markStartEndView = sourceView.findViewById(R.id.mark_start_end);
    // mark_start_end shares onSectionAction with cut_section_close.
    markStartEndView.setOnClickListener(sectionListener);
  }

  @Override
  public final void release() {
    // The field is copied to a local and cleared before any other work, so the null check makes a
    // repeated release fail with a clear message.
    PlayerFragmentImpl t = target;
    if (t == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;
    // Dropping the fragment's view fields lets the view hierarchy be garbage-collected while the
    // fragment lives on.
    t.controlsLayout = null;
    t.syvonexPlayer = null;
    t.progressBar = null;
    t.cutProgressBar = null;
    t.elapsedText = null;
    t.playerControls = null;
    t.operationsView = null;
    t.controlsOverlay = null;
    t.timeText = null;
    t.liveLabel = null;
    t.startStopRecording = null;
    t.cutClipPano = null;
    t.cutClose = null;
    t.titleText = null;
    t.fullscreenButton = null;
    t.cutSectionPano = null;
    t.cutSectionClose = null;
    // Detaching listeners removes the method references that point back to the fragment; each
    // stored view is then dropped.
    cutClipCloseView.setOnClickListener(null);
    cutClipCloseView = null;
    startStopRecordingView.setOnClickListener(null);
    startStopRecordingView = null;
    cutSectionCloseView.setOnClickListener(null);
    cutSectionCloseView = null;
    markStartEndView.setOnClickListener(null);
    markStartEndView = null;
  }
}
