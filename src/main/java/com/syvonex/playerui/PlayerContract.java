/*
 * Combines a VideoPlayer with listener registration, and adds an enabled check, a reset and string
 * property setting.
 */
package com.syvonex.playerui;

import java.util.Map;

import com.syvonex.core.player.VideoPlayer;

public interface PlayerContract extends VideoPlayer, PlayerListenerRegistry {
    boolean isEnabled();
    void reset();
    void setProperties(Map<String, String> properties);
}
