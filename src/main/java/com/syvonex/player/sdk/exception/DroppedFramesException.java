/*
 * An unchecked exception type whose constructor takes two int counts and stores neither.
 */
package com.syvonex.player.sdk.exception;

public class DroppedFramesException extends RuntimeException {
    public DroppedFramesException(int dropped, int total) {
    }
}
