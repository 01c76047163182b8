/*
 * An analytics event with a fixed event name that adds two string properties, TagType and
 * TagState, after the base event's own values. Both values are fixed at construction, and the
 * position is passed to the base constructor as a boxed Long.
 */
package com.syvonex.playerui;

import org.jetbrains.annotations.NotNull;

public final class AddTagItemSelectedEvent extends AnalyticsEvent {

    private final String tagType;
    private final String tagState;

    @Override
    @NotNull
    public String eventName() {
        return "AddTagItem_Selected_UI";
    }

    @NotNull
    public MixpanelPropertyBuilder prepareValues(@NotNull MixpanelPropertyBuilder properties) {
        // The base values go into the same builder first, and the two tag keys are written after
        // them.
        super.prepareValues(properties);
        properties.putString("TagType", this.tagType);
        properties.putString("TagState", this.tagState);
        return properties;
    }

    public AddTagItemSelectedEvent(InfoContainer infoContainer,
                            String bitrate,
                            Long currentPositionMs,
                            String tagType, String tagState) {
        super(infoContainer, bitrate, currentPositionMs);
        this.tagType = tagType;
        this.tagState = tagState;
    }
}
