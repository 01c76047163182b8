/*
 * Builds two identical tables indexed by Environment2 ordinal, mapping PRODUCTION to 1,
 * DEVELOPMENT to 2 and STAGING to 3 when the class loads. Any constant not listed keeps 0, and
 * because the tables are indexed by ordinal they stay correct if constants are reordered.
 */
package com.syvonex.core.networking;

import com.syvonex.core.environment.Environment2;

public final class EnvironmentSwitchMap {
    public static final int[] $EnumSwitchMapping$0;
    public static final int[] $EnumSwitchMapping$1;

    static {
        int[] iArr = new int[Environment2.values().length];
        $EnumSwitchMapping$0 = iArr;
        iArr[Environment2.PRODUCTION.ordinal()] = 1;
        $EnumSwitchMapping$0[Environment2.DEVELOPMENT.ordinal()] = 2;
        $EnumSwitchMapping$0[Environment2.STAGING.ordinal()] = 3;
        int[] iArr2 = new int[Environment2.values().length];
        $EnumSwitchMapping$1 = iArr2;
        iArr2[Environment2.PRODUCTION.ordinal()] = 1;
        $EnumSwitchMapping$1[Environment2.DEVELOPMENT.ordinal()] = 2;
        $EnumSwitchMapping$1[Environment2.STAGING.ordinal()] = 3;
    }
}
