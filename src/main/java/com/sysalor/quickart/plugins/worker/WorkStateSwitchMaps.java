/*
 * Lookup table from the ordinal of each WorkManager WorkInfo.State to case numbers 1 to 5, with
 * each entry caught on its own against NoSuchFieldError.
 */
package com.sysalor.quickart.plugins.worker;

import androidx.work.WorkInfo;

public abstract class WorkStateSwitchMaps {

    public static final int[] $SwitchMap$androidx$work$WorkInfo$State;

    static {
        // BLOCKED gets no number, so its slot stays 0 and falls to whatever default branch the
        // caller uses.
        int[] states = new int[WorkInfo.State.values().length];
        try {
            states[WorkInfo.State.SUCCEEDED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            states[WorkInfo.State.RUNNING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            states[WorkInfo.State.ENQUEUED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            states[WorkInfo.State.FAILED.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            states[WorkInfo.State.CANCELLED.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$androidx$work$WorkInfo$State = states;
    }
}
