/*
 * Hooks the player calls to resolve a URI per video mode, enable or query a source, and receive
 * session info.
 */
package com.syvonex.playerui;

import android.net.Uri;

import com.syvonex.player.sdk.VideoMode;

public interface PlayerCallbacks {
  Uri getVideoUri(VideoMode mode);
  void setSession(InfoContainer sessionInfo);
  void setSourceEnabled(VideoMode videoMode, boolean isEnabled);
  boolean isAvailable(VideoMode videoMode);
}
