/*
 * Receiver for tagged error and warning messages, each with a Throwable.
 */
package com.syvonex.playerui;

public interface LogSink {

  void logError(String tag, String message, Throwable throwable);

  void logWarning(String tag, String message, Throwable throwable);
}
