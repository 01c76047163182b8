/*
 * Registration points for clip, model, ready and completion listeners, plus a setter for the
 * title.
 */
package com.syvonex.playerui;

public interface PlayerListenerRegistry {
    void addClipListener(ClipListener listener);
    void addModelListener(ModelChangeListener listener);
    void addOnReadyListener(ReadyListener listener);
    void addCompletionListener(CompletionListener listener);
    void setTitle(String title);
}
