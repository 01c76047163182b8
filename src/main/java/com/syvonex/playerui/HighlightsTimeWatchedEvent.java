/*
 * Time-watched event reported as PlayerTimeWatchedHighlights; the replay mode and live flag fill
 * the ClipEvent base's third and fourth parameters.
 */
package com.syvonex.playerui;

/** {@code PlayerTimeWatchedHighlights} */
public final class HighlightsTimeWatchedEvent extends ClipEvent {
  public HighlightsTimeWatchedEvent(InfoContainer si, long rawSpentTime, String replayMode, boolean isLive) {
    super(si, rawSpentTime, replayMode, isLive);
  }
  @Override
  public final String eventName() {
    return "PlayerTimeWatchedHighlights";
  }
}
