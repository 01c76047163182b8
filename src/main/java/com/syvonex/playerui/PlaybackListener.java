/*
 * Callbacks a player uses to report lifecycle steps, position, buffering, quality and volume
 * changes, title updates and errors.
 */
package com.syvonex.playerui;

public interface PlaybackListener {
  void onStart();
  void onTitleChanged(String title);
  void onSeek(int position);
  void onPause();
  void onError(String s);
  void onVolume(int volume);
  void onStop();
  void onQualityChanged(int newState);
  void onBufferingChanged(int buffer);
  void onProgress(int progress);
}
