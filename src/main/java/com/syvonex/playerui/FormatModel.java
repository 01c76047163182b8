/*
 * Describes one video format by bitrate, size and frame rate, or by a label alone; toString prints
 * bitrate, height and width but not frame rate or label.
 */
package com.syvonex.playerui;

public final class FormatModel {
  public final int    bitrate;
  public String       label;
  public final int    height;
  public final int    width;
  public final int    frameRate;

  /**
   * Parameters come as width then height, while the fields are assigned height first, so argument
   * order matters when calling.
   */
  public FormatModel(int bitrate, int width, int height, int frameRate) {
    this.bitrate   = bitrate;
    this.height    = height;
    this.width     = width;
    this.frameRate = frameRate;
  }

  @Override
  public final String toString() {
    return "FormatModel{bitrate=" + this.bitrate + ", height=" + this.height
        + ", width=" + this.width + "}";
  }

  /**
   * Label-only format: it chains to the main constructor with -1 for every numeric field, then
   * sets the mutable label.
   */
  public FormatModel(String label) {
    this(-1, -1, -1, -1);
    this.label = label;
  }
}
