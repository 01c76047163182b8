/*
 * Single-constant enum whose toString returns its lowercase label, clip.
 */
package com.syvonex.playerui;

public enum ClipLabel {
  CUT_CLIP("clip")
  ;

  final String label;

  ClipLabel(String label) {
    this.label = label;
  }

  @Override
  public final String toString() {
    return this.label;
  }
}
