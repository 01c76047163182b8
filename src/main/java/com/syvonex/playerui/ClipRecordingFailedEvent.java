/*
 * Analytics event reported as ClipRecording_Failed_SE; its session info and stream type fill the
 * shared sport-video properties.
 */
package com.syvonex.playerui;

/** {@code ClipRecording_Failed_SE} */
public final class ClipRecordingFailedEvent extends SportVideoEventBase {
  public ClipRecordingFailedEvent(InfoContainer sessionInfo, String streamType) {
    super(sessionInfo, streamType);
  }

  @Override
  public final String eventName() {
    return "ClipRecording_Failed_SE";
  }
}
