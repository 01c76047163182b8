/*
 * Callback interface for playback start, finish, state changes and errors; an implementer must
 * provide all five methods.
 */
package com.syvonex.player.sdk;

import com.google.android.exoplayer2.SimpleExoPlayer;

public interface PlaybackListener {
    void onError(Exception exception);

    void onPlaybackFinished();

    void onPlaybackStarted();

    void onPlaybackStateChanged(int state);

    void onPlayerError(SimpleExoPlayer error);
}
