/*
 * Time-watched event reported as PlayerTimeWatchedHD; all four arguments pass unchanged to the
 * ClipEvent base, which builds its properties.
 */
package com.syvonex.playerui;

/** {@code PlayerTimeWatchedHD} */
public final class HdTimeWatchedEvent extends ClipEvent {
  public HdTimeWatchedEvent(InfoContainer info, long time, String eventId, boolean taggingEnabled) {
    super(info, time, eventId, taggingEnabled);
  }

  @Override
  public final String eventName() {
    return "PlayerTimeWatchedHD";
  }
}
