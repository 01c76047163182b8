/*
 * A single no-argument callback that signals readiness.
 */
package com.syvonex.playerui;

public interface ReadyListener {
    void onReady();
}
