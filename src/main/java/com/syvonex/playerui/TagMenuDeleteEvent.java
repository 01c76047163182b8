/*
 * Analytics event reported as TagMenuDelete_Clicked_UI, with all its tag properties built by
 * TagEventBase.
 */
package com.syvonex.playerui;

import com.syvonex.tagging.model.Tag;

/** {@code TagMenuDelete_Clicked_UI} */
public final class TagMenuDeleteEvent extends TagEventBase {
  public TagMenuDeleteEvent(InfoContainer sessionInfo, String streamType, Tag tag) {
    super(sessionInfo, streamType, tag);
  }

  @Override
  public final String eventName() {
    return "TagMenuDelete_Clicked_UI";
  }
}
