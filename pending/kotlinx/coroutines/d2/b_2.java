package kotlinx.coroutines.d2;

public final class b_2 {
    /**
     * Indexed by a.c_2 ordinal and numbered from 1. Any constant not listed keeps the array
     * default of 0.
     */
    public static final int[] $EnumSwitchMapping$0 = new int[a.c_2.values().length];

    static {
        $EnumSwitchMapping$0[a.c_2.PARKING.ordinal()] = 1;
        $EnumSwitchMapping$0[a.c_2.BLOCKING.ordinal()] = 2;
        $EnumSwitchMapping$0[a.c_2.CPU_ACQUIRED.ordinal()] = 3;
        $EnumSwitchMapping$0[a.c_2.DORMANT.ordinal()] = 4;
        $EnumSwitchMapping$0[a.c_2.TERMINATED.ordinal()] = 5;
    }
}
