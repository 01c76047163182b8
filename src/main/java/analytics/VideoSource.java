/*
 * Holds one video's URI, stream mode, label, title, live and mute flags and analytics source;
 * after construction only the active flag and analytics source can change.
 */
package analytics;

import android.net.Uri;

import com.syvonex.player.sdk.AnalyticsDataSource;
import com.syvonex.player.sdk.VideoMode;

public class VideoSource {
  public final boolean muted;
  public final Uri uri;
  public boolean active;
  public final String title;
  public final VideoMode streamInfo;
  public final String label;
  public final boolean live;
  public AnalyticsDataSource analyticsSource;

  public VideoSource(Uri uri, VideoMode streamInfo, boolean active, AnalyticsDataSource analyticsSource) {
    // Short form with no label or title, not live and not muted.
    this(uri, streamInfo, null, false, active, false, null, analyticsSource);
  }

  public boolean hasLocalPath(){
    // True only for an active source whose URI is set and has a path component.
    return active && uri != null && uri.getPath() != null;
  }

  public VideoSource(Uri uri, VideoMode streamInfo, String label, boolean isLive, boolean isActive,
      boolean muted, String title, AnalyticsDataSource dataSource) {
    this.uri = uri;
    this.streamInfo = streamInfo;
    this.active = isActive;
    this.label = label;
    this.live = isLive;
    this.title = title;
    this.muted = muted;
    analyticsSource = dataSource;
  }

  public void setActive(boolean active) {
    this.active = active;
  }
}
