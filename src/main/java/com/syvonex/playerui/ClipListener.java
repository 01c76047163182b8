/*
 * A callback for a clip being opened or closed, and for reporting a Failure.
 */
package com.syvonex.playerui;

import com.syvonex.clipping.model.EventClip;
import com.syvonex.core.model.Failure;

public interface ClipListener {
    void onClipOpened(EventClip clip);
    void onClipClosed(EventClip clip);
    void onFailure(Failure failure);
}
