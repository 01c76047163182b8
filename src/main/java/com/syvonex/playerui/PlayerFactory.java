/*
 * A static factory that builds the playback controller as a SectionPresenter. It forwards every
 * argument unchanged and in the same order, and returns the result typed only as a
 * PlaybackController.
 */
package com.syvonex.playerui;

import android.content.Context;

import androidx.annotation.NonNull;

import com.syvonex.core.model.VideoMode;

public final class PlayerFactory {

    /**
     * Creates the "Section" player.
     */
    public static PlaybackController createPlayer(@NonNull Context context,
                                           PlayerControlsViewModel viewModel,
                                           PlayerCallbacks2 parent,
                                           PlayerControlsPresenter loadingV2Switch,
                                           String resolutionFps,
                                           boolean screenLocking,
                                           VideoMode selectedVideoMode) {
        // Callers see only the PlaybackController methods of the presenter, including release from
        // Releasable.
        return new SectionPresenter(context, viewModel, parent,
                loadingV2Switch, resolutionFps, screenLocking,
                selectedVideoMode);
    }
}
