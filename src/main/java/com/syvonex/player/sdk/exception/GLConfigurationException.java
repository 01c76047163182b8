/*
 * An unchecked exception type whose constructor takes one int and stores nothing.
 */
package com.syvonex.player.sdk.exception;

public class GLConfigurationException extends RuntimeException {
    public GLConfigurationException(int glError) {
    }
}
