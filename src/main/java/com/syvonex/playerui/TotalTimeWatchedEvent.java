/*
 * Time-watched event reported as PlayerTimeWatchedTotal; all four arguments pass unchanged to the
 * ClipEvent base.
 */
package com.syvonex.playerui;

/** {@code PlayerTimeWatchedTotal} */
public final class TotalTimeWatchedEvent extends ClipEvent {
  public TotalTimeWatchedEvent(InfoContainer info, long time, String eventId, boolean taggingEnabled) {
    super(info, time, eventId, taggingEnabled);
  }

  @Override
  public final String eventName() {
    return "PlayerTimeWatchedTotal";
  }
}
