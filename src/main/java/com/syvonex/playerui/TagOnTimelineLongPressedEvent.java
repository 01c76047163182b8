/*
 * Analytics event reported as TagOnTimeline_LongPressed_UI; the tag and session properties all
 * come from TagEventBase.
 */
package com.syvonex.playerui;

import com.syvonex.tagging.model.Tag;

/** {@code TagOnTimeline_LongPressed_UI} */
public final class TagOnTimelineLongPressedEvent extends TagEventBase {
  public TagOnTimelineLongPressedEvent(InfoContainer sessionInfo, String streamType, Tag tag) {
    super(sessionInfo, streamType, tag);
  }

  @Override
  public final String eventName() {
    return "TagOnTimeline_LongPressed_UI";
  }
}
