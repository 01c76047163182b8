/*
 * Analytics event reported as StartRecording_Clicked_UI; session info and stream type feed the
 * shared sport-video properties.
 */
package com.syvonex.playerui;

/** {@code StartRecording_Clicked_UI} */
public final class StartRecordingClickedEvent extends SportVideoEventBase {
  public StartRecordingClickedEvent(InfoContainer info, String streamType) {
    super(info, streamType);
  }

  @Override
  public final String eventName() {
    return "StartRecording_Clicked_UI";
  }
}
