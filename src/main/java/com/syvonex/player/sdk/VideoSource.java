/*
 * Describes one video with final fields (mode, uri, name, audio and subtitle flags, and an auth
 * token), all set once by the constructor.
 */
package com.syvonex.player.sdk;

import android.net.Uri;

public class VideoSource {
    /**
     * The fields are read directly because there are no getters, and the constructor does not
     * check any of them for null.
     */
    public final String authToken;
    public final boolean hasAudio;
    public final boolean hasSubtitles;
    public final VideoMode mode;
    public final String name;
    public final Uri uri;

    public VideoSource(VideoMode mode, Uri uri, String name, boolean hasAudio, boolean hasSubtitles, String authToken) {
        this.mode = mode;
        this.uri = uri;
        this.name = name;
        this.hasAudio = hasAudio;
        this.hasSubtitles = hasSubtitles;
        this.authToken = authToken;
    }
}
