/*
 * Two playback modes whose toString gives their display labels, VOD and Live.
 */
package com.syvonex.playerui;

public enum PlaybackMode {
  VOD("VOD"),
  LIVE("Live")
  ;

  private final String label;

  private PlaybackMode(String label) {
    this.label = label;
  }

  public final String toString() {
    return this.label;
  }
}
