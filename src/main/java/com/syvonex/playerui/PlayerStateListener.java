/*
 * Callbacks for play, pause and stop, and for changes of the VideoMode.
 */
package com.syvonex.playerui;

import com.syvonex.player.sdk.VideoMode;

public interface PlayerStateListener {
    void onPlay();
    void onPause();
    void onStop();
    void onQualityChanged(VideoMode mediaItem);
}
