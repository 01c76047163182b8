/*
 * A playback control contract with play, pause and stop, and both absolute and relative seeking.
 */
package com.syvonex.playerui;

public interface PlaybackController extends Releasable {
  boolean isPlaying();
  boolean isPaused();
  void play();
  void pause();
  void stop();
  void seekTo(long precise);
  void seekRelative(long rough);
  @Override
  public void release();
}
