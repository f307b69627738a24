/*
 * Lookup table from the ordinal of each ModerationRetryGateFailure constant to case numbers 1 to
 * 6, in the order balance, daily limit, suspension, points, concurrency and host.
 */
package com.sysalor.quickart.ui.activity;

import com.sysalor.quickart.plugins.worker.AiWorkerUtil;

public abstract class RetryGateFailureSwitchMaps {
    public static final int[] $SwitchMap$com$sysalor$quickart$plugins$worker$AiWorkerUtil$ModerationRetryGateFailure;

    static {
        // Sized by values().length so every constant has a slot. A constant missing at run time
        // raises NoSuchFieldError, which is caught, so its slot stays 0 and matches no case.
        int[] failures = new int[AiWorkerUtil.ModerationRetryGateFailure.values().length];
        try {
            failures[AiWorkerUtil.ModerationRetryGateFailure.BALANCE_UNAVAILABLE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            failures[AiWorkerUtil.ModerationRetryGateFailure.DAILY_LIMIT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            failures[AiWorkerUtil.ModerationRetryGateFailure.ACCOUNT_SUSPENDED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            failures[AiWorkerUtil.ModerationRetryGateFailure.POINTS_NOT_ENOUGH.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            failures[AiWorkerUtil.ModerationRetryGateFailure.CONCURRENT_LIMIT.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            failures[AiWorkerUtil.ModerationRetryGateFailure.HOST_INACTIVE.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$sysalor$quickart$plugins$worker$AiWorkerUtil$ModerationRetryGateFailure = failures;
    }
}
