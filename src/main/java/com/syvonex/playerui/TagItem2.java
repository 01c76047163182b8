/*
 * Pairs a fixed Tag with a changeable ActionType, which starts as null until someone assigns it.
 */
package com.syvonex.playerui;

import com.syvonex.playerui.presentation.tagging.ActionType;
import com.syvonex.tagging.model.Tag;

public final class TagItem2 {

    public final Tag tag;
    public ActionType actionType;

    public TagItem2(Tag tag) {
        this.tag = tag;
        this.actionType = null;
    }

}
