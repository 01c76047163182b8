/*
 * A single no-argument callback that signals completion.
 */
package com.syvonex.playerui;

public interface CompletionListener {
    void onComplete();
}
