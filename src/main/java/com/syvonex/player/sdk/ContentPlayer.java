package com.syvonex.player.sdk;

/**
 * The content player that an ad break pauses and resumes.
 */
public interface ContentPlayer {
    void pause();

    void resume();
}
