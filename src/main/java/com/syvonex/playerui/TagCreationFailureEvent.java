/*
 * Analytics event reported as TagCreation_Failure_SE. It adds the tag type and tag state to the
 * properties that AnalyticsEvent writes from session info, stream type and video time.
 */
package com.syvonex.playerui;

/** {@code TagCreation_Failure_SE} */
public final class TagCreationFailureEvent extends AnalyticsEvent {
  private final String tagType;
  private final String tagState;

  public TagCreationFailureEvent(InfoContainer sessionInfo, String streamType, Long videoTime, String tagType, String tagState) {
    super(sessionInfo, streamType, videoTime);
    this.tagType = tagType;
    this.tagState = tagState;
  }

  @Override
  public final MixpanelPropertyBuilder prepareValues(MixpanelPropertyBuilder p) {
    super.prepareValues(p);
    p.putString("TagType", this.tagType);
    p.putString("TagState", this.tagState);
    return p;
  }

  @Override
  public final String eventName() {
    return "TagCreation_Failure_SE";
  }
}
