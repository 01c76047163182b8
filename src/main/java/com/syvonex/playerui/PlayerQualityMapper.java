/*
 * Converts the player SDK's video modes to the core model's modes and tests whether a session is
 * live.
 */
package com.syvonex.playerui;

import com.syvonex.player.sdk.VideoMode;
import com.syvonex.playerui.model.StreamState;

/**
 * Maps player SDK video modes to core model values.
 */
public final class PlayerQualityMapper {
  public static final PlayerQualityMapper INSTANCE = new PlayerQualityMapper();

  private PlayerQualityMapper() {
  }

  /**
   * PANORAMIC maps to PANO and HD to HD; any other SDK mode, or a null argument, falls through to
   * a null result that callers must handle.
   */
  public static com.syvonex.core.model.VideoMode toCoreQuality(VideoMode quality) {
    if (quality != null) {
      switch (quality) {
        case PANORAMIC:
          return com.syvonex.core.model.VideoMode.PANO;
        case HD:
          return com.syvonex.core.model.VideoMode.HD;
      }
    }

    return null;
  }

  /**
   * True only when the session status is StreamState.LIVE; a null sessionInfo throws
   * NullPointerException.
   */
  public static boolean isLive(InfoContainer sessionInfo) {
    return sessionInfo.getStatus() == StreamState.LIVE;
  }
}
