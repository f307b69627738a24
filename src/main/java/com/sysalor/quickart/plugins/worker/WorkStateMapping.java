package com.sysalor.quickart.plugins.worker;

import androidx.work.WorkInfo;

/**
 * At class load, builds a table indexed by WorkInfo.State ordinal: SUCCEEDED 1, RUNNING 2,
 * ENQUEUED 3, FAILED 4, CANCELLED 5. States not listed, such as BLOCKED, keep 0.
 */
public abstract class WorkStateMapping {
    public static final int[] $SwitchMap$androidx$work$WorkInfo$State;

    static {
        int[] mapping = new int[WorkInfo.State.values().length];
        // Separate guards mean a state missing from WorkManager at run time leaves only its slot
        // at 0.
        try {
            mapping[WorkInfo.State.SUCCEEDED.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            mapping[WorkInfo.State.RUNNING.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            mapping[WorkInfo.State.ENQUEUED.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            mapping[WorkInfo.State.FAILED.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            mapping[WorkInfo.State.CANCELLED.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        $SwitchMap$androidx$work$WorkInfo$State = mapping;
    }
}
