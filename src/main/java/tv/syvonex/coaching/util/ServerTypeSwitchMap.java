package tv.syvonex.coaching.util;

import tv.syvonex.coaching.core.enums.EnvironmentType;

// Ordinal lookup table used by switches over the server environment.
public final class ServerTypeSwitchMap {
    /**
     * Sized by the enum, so every ordinal is in range. Constants not listed stay 0 and fall to a
     * switch's default.
     */
    public static final int[] $EnumSwitchMapping$0 = new int[EnvironmentType.values().length];

    static {
        $EnumSwitchMapping$0[EnvironmentType.PRODUCTION.ordinal()] = 1;
        $EnumSwitchMapping$0[EnvironmentType.STAGING.ordinal()] = 2;
        $EnumSwitchMapping$0[EnvironmentType.DEVELOPMENT.ordinal()] = 3;
    }
}
