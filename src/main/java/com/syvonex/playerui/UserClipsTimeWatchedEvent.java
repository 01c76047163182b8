/*
 * Time-watched event reported as PlayerTimeWatchedUserClips; it extends BaseAnalyticsEvent and
 * passes only session info, spent time and the tagging flag.
 */
package com.syvonex.playerui;

/** {@code PlayerTimeWatchedUserClips} */
public final class UserClipsTimeWatchedEvent extends BaseAnalyticsEvent {
  public UserClipsTimeWatchedEvent(InfoContainer info, long rawSpentTime, boolean taggingEnabled) {
    super(info, rawSpentTime, taggingEnabled);
  }

  @Override
  public final String eventName() {
    return "PlayerTimeWatchedUserClips";
  }
}
