package tv.syvonex.coaching.util;

import tv.syvonex.coaching.core.settings.server.ServerEnvironment;

// Ordinal lookup table used by switches over the server environment.
public final class ServerTypeSwitchMap {
    /**
     * Sized by the enum, so every ordinal is in range. Constants not listed stay 0 and fall to a
     * switch's default.
     */
    public static final int[] $EnumSwitchMapping$0 = new int[ServerEnvironment.values().length];

    static {
        $EnumSwitchMapping$0[ServerEnvironment.PRODUCTION.ordinal()] = 1;
        $EnumSwitchMapping$0[ServerEnvironment.STAGING.ordinal()] = 2;
        $EnumSwitchMapping$0[ServerEnvironment.DEVELOPMENT.ordinal()] = 3;
    }
}
