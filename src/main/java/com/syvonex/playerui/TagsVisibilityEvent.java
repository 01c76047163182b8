/*
 * Analytics event reported as TagsVisibilityChanged. It writes the tags-enabled flag as a string,
 * along with video type and stream type, after the base session properties.
 */
package com.syvonex.playerui;

/** {@code TagsVisibilityChanged} */
public final class TagsVisibilityEvent extends PlayerEventBase {
  private final String tagsEnabled;
  private final String streamType;

  public TagsVisibilityEvent(InfoContainer sessionInfo, String tagsEnabled, String streamType) {
    super(sessionInfo);
    this.tagsEnabled = tagsEnabled;
    this.streamType  = streamType;
  }

  @Override
  public final MixpanelPropertyBuilder prepareValues(MixpanelPropertyBuilder p) {
    super.prepareValues(p);
    p.putString("TagsEnabled", this.tagsEnabled);
    p.putString("VideoType", PlayerPropertyUtils.INSTANCE.streamStateLabel(this.sessionInfo.getStatus()));
    p.putString("StreamType", this.streamType);
    return p;
  }

  @Override
  public final String eventName() {
    return "TagsVisibilityChanged";
  }
}
