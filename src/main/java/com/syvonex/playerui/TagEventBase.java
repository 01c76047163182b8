/*
 * Base for analytics events about one tag. After the session name and id, it writes sport, video
 * and stream type, then the tag's type, time, sync flag and timestamp, all into one builder.
 */
package com.syvonex.playerui;

import com.syvonex.tagging.model.SyncStatus;
import com.syvonex.tagging.model.Tag;

import java.util.concurrent.TimeUnit;

public abstract class TagEventBase extends PlayerEventBase {
  private final String streamType;
  private final Tag    tag;

  public TagEventBase(InfoContainer sessionInfo, String streamType, Tag tag) {
    super(sessionInfo);
    this.streamType = streamType;
    this.tag        = tag;
  }

  @Override
  public final MixpanelPropertyBuilder prepareValues(MixpanelPropertyBuilder p) {
    super.prepareValues(p);
    p.putString("SportType", this.sessionInfo.getSportType().getValue());
    p.putString("VideoType", PlayerPropertyUtils.INSTANCE.streamStateLabel(this.sessionInfo.getStatus()));
    p.putString("StreamType", this.streamType);
    p.putString("TagType", this.tag.getType().getLabel());

    // Tag time is converted from milliseconds to whole seconds, truncating, so 65900 ms becomes
    // 65; a missing time is written as a null number.
    Number time = this.tag.getTime();
    Long secs = time != null
        ? TimeUnit.MILLISECONDS.toSeconds(time.longValue())
        : null;
    p.putNumber("TagTime", secs);

    // IsSynced is true only for SyncStatus.SYNC; any other status, null included, gives false.
    p.putBoolean("IsSynced", this.tag.getStatus() == SyncStatus.SYNC);
    p.putNumber("Timestamp", this.tag.getUnixTimestamp());
    return p;
  }
}
