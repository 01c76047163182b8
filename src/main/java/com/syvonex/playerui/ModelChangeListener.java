/*
 * A callback that receives the new, non-null ScreenMode when the model changes.
 */
package com.syvonex.playerui;

import com.syvonex.playerui.model.ScreenMode;

import org.jetbrains.annotations.NotNull;

public interface ModelChangeListener {
    void onModelChanged(@NotNull ScreenMode screenModel);
}
