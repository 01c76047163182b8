/*
 * Three timeline modes whose toString returns a display label, such as RealTime.
 */
package com.syvonex.playerui;

public enum TimelineMode {
  REALTIME("RealTime"),
  TIMELINE_VOD("TimelineVOD"),
  TIMELINE_LIVE("TimelineLive");

  final String label;

  TimelineMode(String label) {
    this.label = label;
  }

  @Override
  public final String toString() {
    return label;
  }
}
