/*
 * Builds the player controller; callers only see the PlayerController interface, while the
 * returned object is a ClippingPresenter.
 */
package com.syvonex.playerui;

import android.content.Context;

import com.syvonex.clipping.api.data.SourceData;
import com.syvonex.player.sdk.SyvonexPlayer2;

public final class PlayerControllerFactory {
  /**
   * Each argument is passed to the ClippingPresenter constructor in the same order.
   */
  public static final PlayerController create(
      Context context,
      SourceData sd,
      SyvonexPlayer2 exo,
      PlaybackListener pl,
      ClipEventListener cel,
      PlayerControlsPresenter controlsPresenter) {
    return new ClippingPresenter(context, sd, exo, pl, cel, controlsPresenter);
  }
}
