/*
 * A mutable holder for a nullable JSON object, a fixed list of MixpanelEvent items and a modified
 * flag. The public constructor starts with an empty JSON object, an empty list and modified set to
 * false.
 */
package com.syvonex.playerui;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public final class TagDraft {
    @Nullable
    public JSONObject json;
    @NotNull
    public final ArrayList<MixpanelEvent> items;
    public boolean modified;

    private TagDraft(@Nullable JSONObject json, @NotNull ArrayList<MixpanelEvent> items) {
        super();
        this.modified = false;
        this.json = json;
        this.items = items;
    }

    public TagDraft() {
        this(new JSONObject(), new ArrayList<>());
    }

}
