/*
 * Wraps a VideoSource for one playback with a mutable position and looping flag, and forwards the
 * other getters to the source's fields. getUrl returns its label, getMode its streamInfo and
 * isEnabled its live flag.
 */
package analytics;

import android.net.Uri;

import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.syvonex.player.sdk.AnalyticsDataSource;
import com.syvonex.player.sdk.VideoMode;

public class StreamSession {

    public long position;

    public boolean looping;

    public final VideoSource info;

    public StreamSession(VideoSource info) {
        this(info, null);
    }

    public StreamSession(VideoSource info, MediaCodecRenderer renderer) {
        // A null info throws IllegalArgumentException before any field is set.
        Preconditions.checkNotNull(info, "Initial stream info can not be null");

        this.info = info;

        // looping starts from the source's muted flag and can change later through setLooping.
        looping = info.muted;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public String getUrl() {
        return info.label;
    }

    public VideoMode getMode() {
        return info.streamInfo;
    }

    public long getPosition() {
        return position;
    }

    public String getVideoType() {
        return info.title;
    }

    public Uri getUri() {
        return info.uri;
    }

    public boolean isReady() {
        return info.hasLocalPath();
    }

    public boolean isEnabled() {
        return info.live;
    }

    public boolean isLooping() {
        return looping;
    }

    public void setMotionEnabled(boolean enabled) {
        // Writes through to the VideoSource, not to this session.
        info.setActive(enabled);
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public AnalyticsDataSource getDataSource() {
        return info.analyticsSource;
    }
}
