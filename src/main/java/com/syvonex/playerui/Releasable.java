/*
 * A single-method release contract, implemented by PlaybackController and PlayerControlsBinding.
 */
package com.syvonex.playerui;

public interface Releasable {
    void release();
}
