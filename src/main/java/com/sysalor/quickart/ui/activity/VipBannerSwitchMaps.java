/*
 * Builds two lookup tables. One maps the ordinal of each VipBannerState constant to case numbers 1
 * to 3, and the other maps each ModerationRetryGateFailure constant to 1 to 6.
 */
package com.sysalor.quickart.ui.activity;

import com.sysalor.quickart.plugins.worker.AiWorkerUtil;
import com.sysalor.quickart.ui.activity.studio.VipBannerState;

public abstract class VipBannerSwitchMaps {

    public static final int[] $SwitchMap$com$sysalor$quickart$ui$activity$studio$NativeStudioRouteState$VipBannerState;

    public static final int[] $SwitchMap$com$sysalor$quickart$plugins$worker$AiWorkerUtil$ModerationRetryGateFailure;

    static {
        // Sized by values().length, so any constant not listed here keeps slot 0 and matches none
        // of the numbered cases.
        int[] bannerStates = new int[VipBannerState.values().length];
        try {
            bannerStates[VipBannerState.NON_VIP.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            bannerStates[VipBannerState.VIP_PURCHASE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            bannerStates[VipBannerState.VIP_BALANCE_ONLY.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$sysalor$quickart$ui$activity$studio$NativeStudioRouteState$VipBannerState = bannerStates;
        // A separate array with the same numbers as the RetryGateFailureSwitchMaps table in this
        // package, so changing one table does not change the other.
        int[] failures = new int[AiWorkerUtil.ModerationRetryGateFailure.values().length];
        // Each entry is caught on its own, so one missing constant leaves only its own slot at 0
        // while the others are still filled.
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
