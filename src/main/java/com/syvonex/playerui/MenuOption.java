/*
 * Enumerates the entries of the player's options menu, tags through quality.
 */
package com.syvonex.playerui;

public enum MenuOption {
  SHOW_TAGS,
  USE_MOTIONS,
  ADD_TAG,
  GROUP_LABEL,
  VIDEO_QUALITY
}
