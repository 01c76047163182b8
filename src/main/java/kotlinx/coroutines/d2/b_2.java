package kotlinx.coroutines.d2;

import kotlinx.coroutines.scheduling.CoroutineScheduler;

public final class b_2 {
    /**
     * Indexed by CoroutineScheduler.WorkerState ordinal and numbered from 1. Any constant not
     * listed keeps the array default of 0.
     */
    public static final int[] $EnumSwitchMapping$0 = new int[CoroutineScheduler.WorkerState.values().length];

    static {
        $EnumSwitchMapping$0[CoroutineScheduler.WorkerState.PARKING.ordinal()] = 1;
        $EnumSwitchMapping$0[CoroutineScheduler.WorkerState.BLOCKING.ordinal()] = 2;
        $EnumSwitchMapping$0[CoroutineScheduler.WorkerState.CPU_ACQUIRED.ordinal()] = 3;
        $EnumSwitchMapping$0[CoroutineScheduler.WorkerState.DORMANT.ordinal()] = 4;
        $EnumSwitchMapping$0[CoroutineScheduler.WorkerState.TERMINATED.ordinal()] = 5;
    }
}
