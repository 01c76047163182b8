/*
 * Maps each EventType ordinal to a small number: 1 for GAME, 2 for TRAINING, 3 for OTHER, else 0.
 */
package tv.syvonex.coaching.ui.createEvent;

import tv.syvonex.coaching.core.presentation.model.EventType;

public final class EventTypeMappingC {
    public static final int[] $EnumSwitchMapping$0 = new int[EventType.values().length];

    static {
        $EnumSwitchMapping$0[EventType.GAME.ordinal()] = 1;
        $EnumSwitchMapping$0[EventType.TRAINING.ordinal()] = 2;
        $EnumSwitchMapping$0[EventType.OTHER.ordinal()] = 3;
    }
}
