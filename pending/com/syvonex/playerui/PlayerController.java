package com.syvonex.playerui;

import com.syvonex.player.sdk.PlayerListener;
import com.syvonex.player.sdk.VideoMode;

/**
 * Player control surface, with release redeclared from Releasable. PlayerControllerFactory returns
 * one backed by ClippingPresenter.
 */
public interface PlayerController extends Releasable {
  @Override
  void release();

  void setQuality(VideoMode quality);

  void setListener(PlayerListener listener);

  void setTitle(String title);

  void reset();

  void setRecordingState(RecordingState newState);

  void setRecording(boolean b);

  boolean isPlaying();

  RecordingState getRecordingState();

  boolean isSaving();

  boolean isFullscreen();

  void pause();

  void resume();
}
