/*
 * Adds sport type, video type and stream type to the session name and id written by
 * PlayerEventBase, for the recording and clip UI events.
 */
package com.syvonex.playerui;

public abstract class SportVideoEventBase extends PlayerEventBase {
  private final String streamType;

  public SportVideoEventBase(InfoContainer info, String streamType) {
    super(info);
    this.streamType = streamType;
  }

  @Override
  public final MixpanelPropertyBuilder prepareValues(MixpanelPropertyBuilder p) {
    super.prepareValues(p);
    p.putString("SportType", this.sessionInfo.getSportType().getValue());
    p.putString("VideoType", PlayerPropertyUtils.INSTANCE.streamStateLabel(this.sessionInfo.getStatus()));
    p.putString("StreamType", this.streamType);
    return p;
  }
}
