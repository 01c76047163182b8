/*
 * Callback pair that delivers either a produced clip or a failure.
 */
package com.syvonex.playerui;

import com.syvonex.clipping.model.EventClip;
import com.syvonex.core.model.Failure;

public interface ClipEventListener {
  void onClipEvent(EventClip clip);

  void onFailure(Failure failure);
}
