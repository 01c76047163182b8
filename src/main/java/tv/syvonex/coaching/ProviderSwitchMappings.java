/*
 * Maps each listed Provider constant's ordinal to a case number from 1 to 4 for switches on
 * Provider; any other constant keeps 0.
 */
package tv.syvonex.coaching;

import tv.syvonex.coaching.core.presentation.model.Provider;

public final class ProviderSwitchMappings {
    public static final int[] $EnumSwitchMapping$0 = new int[Provider.values().length];

    static {
        $EnumSwitchMapping$0[Provider.PLAYON.ordinal()] = 1;
        $EnumSwitchMapping$0[Provider.PLAYON_POLY.ordinal()] = 2;
        $EnumSwitchMapping$0[Provider.LOCAL.ordinal()] = 3;
        $EnumSwitchMapping$0[Provider.FACEBOOK.ordinal()] = 4;
    }
}
