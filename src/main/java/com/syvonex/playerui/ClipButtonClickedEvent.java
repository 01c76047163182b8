/*
 * Analytics event reported as ClipButton_Clicked_UI; the session info and replay mode go straight
 * to the shared sport-video base.
 */
package com.syvonex.playerui;

/** {@code ClipButton_Clicked_UI} */
public final class ClipButtonClickedEvent extends SportVideoEventBase {
  public ClipButtonClickedEvent(InfoContainer info, String replayMode) {
    super(info, replayMode);
  }

  @Override
  public final String eventName() {
    return "ClipButton_Clicked_UI";
  }
}
