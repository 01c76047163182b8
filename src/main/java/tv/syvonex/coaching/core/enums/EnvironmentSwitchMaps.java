/*
 * Builds two arrays in the static initializer, indexed by EnvironmentType ordinal, that map each
 * listed constant to a case number starting at 1. The arrays are sized from values(), so every
 * ordinal is in range.
 */
package tv.syvonex.coaching.core.enums;

// Ordinal-to-case tables used by switches over EnvironmentType.
public final class EnvironmentSwitchMaps {
    public static final int[] $EnumSwitchMapping$0 = new int[EnvironmentType.values().length];
    public static final int[] $EnumSwitchMapping$1;

    static {
        $EnumSwitchMapping$0[EnvironmentType.PRODUCTION.ordinal()] = 1;
        $EnumSwitchMapping$0[EnvironmentType.DEVELOPMENT.ordinal()] = 2;
        $EnumSwitchMapping$0[EnvironmentType.STAGING.ordinal()] = 3;
        $EnumSwitchMapping$0[EnvironmentType.CUSTOM.ordinal()] = 4;
        $EnumSwitchMapping$1 = new int[EnvironmentType.values().length];
        // This second table never sets CUSTOM, so its entry stays 0.
        $EnumSwitchMapping$1[EnvironmentType.PRODUCTION.ordinal()] = 1;
        $EnumSwitchMapping$1[EnvironmentType.DEVELOPMENT.ordinal()] = 2;
        $EnumSwitchMapping$1[EnvironmentType.STAGING.ordinal()] = 3;
    }
}
