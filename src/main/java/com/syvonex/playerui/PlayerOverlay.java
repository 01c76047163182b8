/*
 * A destroyable overlay that can report whether it is visible and can hide itself.
 */
package com.syvonex.playerui;

import com.syvonex.core.player.Destroyable;

public interface PlayerOverlay extends Destroyable {
    boolean isVisible();
    void hide();
}
