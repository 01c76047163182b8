/*
 * An analytics event that reports under a fixed event name. It carries only what the base event
 * takes: the info container, the bitrate and the play position, all passed straight to the
 * AnalyticsEvent constructor.
 */
package com.syvonex.playerui;

import org.jetbrains.annotations.NotNull;

public final class AddTagButtonClickedEvent extends AnalyticsEvent {

    @Override
    @NotNull
    public String eventName() {
        return "AddTagButton_Clicked_UI";
    }

    public AddTagButtonClickedEvent(InfoContainer infoContainer,
                                    String bitrate,
                                    long playPositionMs) {
        super(infoContainer, bitrate, playPositionMs);
    }
}
