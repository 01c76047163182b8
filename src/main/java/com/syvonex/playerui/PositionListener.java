/*
 * A text callback that also receives position updates paired with a VideoMode.
 */
package com.syvonex.playerui;

import com.syvonex.player.sdk.VideoMode;

public interface PositionListener extends TextCallback {
    void onPositionChanged(VideoMode on, long position);
}
