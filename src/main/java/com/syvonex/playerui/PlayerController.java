/*
 * Contract for driving playback: switching quality, pausing and resuming, and tracking recording
 * state, plus fullscreen and saving status. The release method comes from Releasable and is
 * redeclared here.
 */
package com.syvonex.playerui;

import com.syvonex.player.sdk.SyvonexPlayer2;
import com.syvonex.player.sdk.VideoMode;

public interface PlayerController extends Releasable {
  @Override
  void release();

  void setQuality(VideoMode quality);

  void setListener(SyvonexPlayer2 listener);

  void setTitle(String title);

  void reset();

  void setRecordingState(PlayerRecordingState newState);

  void setRecording(boolean b);

  boolean isPlaying();

  PlayerRecordingState getRecordingState();

  boolean isSaving();

  boolean isFullscreen();

  void pause();

  void resume();
}
