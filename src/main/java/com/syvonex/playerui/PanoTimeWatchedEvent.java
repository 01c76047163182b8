/*
 * Time-watched event reported as PlayerTimeWatchedPano; all four arguments pass unchanged to the
 * ClipEvent base, which builds its properties.
 */
package com.syvonex.playerui;

/** {@code PlayerTimeWatchedPano} */
public final class PanoTimeWatchedEvent extends ClipEvent {
  public PanoTimeWatchedEvent(InfoContainer info, long time, String eventId, boolean taggingEnabled) {
    super(info, time, eventId, taggingEnabled);
  }

  @Override
  public final String eventName() {
    return "PlayerTimeWatchedPano";
  }
}
