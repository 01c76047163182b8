/*
 * Takes a list of EventSection in one method and a boxed, possibly null Integer count in another.
 */
package com.syvonex.clipping.model;

import java.util.List;

public final class ClipSectionSink {
    public final void handleSections(List<EventSection> events) {
    }

    public final void handleCount(Integer count) {
    }
}
