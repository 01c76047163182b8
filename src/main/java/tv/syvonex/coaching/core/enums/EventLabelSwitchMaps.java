/*
 * Fills one array, indexed by EventLabel ordinal, in the static initializer. The four listed
 * labels get cases 1 to 4, and every other label stays 0.
 */
package tv.syvonex.coaching.core.enums;

import tv.syvonex.coaching.core.presentation.model.EventLabel;

// Ordinal-to-case table used by switches over EventLabel.
public final class EventLabelSwitchMaps {
    public static final int[] $EnumSwitchMapping$0 = new int[EventLabel.values().length];

    static {
        $EnumSwitchMapping$0[EventLabel.UPCOMING.ordinal()] = 1;
        $EnumSwitchMapping$0[EventLabel.LIVE.ordinal()] = 2;
        $EnumSwitchMapping$0[EventLabel.VOD.ordinal()] = 3;
        $EnumSwitchMapping$0[EventLabel.UPCOMING_AND_INIT.ordinal()] = 4;
    }
}
