/*
 * Builds, once when the class loads, an ordinal-indexed table mapping two submit-block reasons to
 * case numbers 1 and 2, with every other reason left at 0. Each entry has its own try block, so a
 * constant that cannot be found leaves its slot at 0 instead of stopping class setup.
 */
package com.sysalor.quickart.ui.activity.template;

import com.sysalor.quickart.plugins.worker.AiWorkerUtil;

public abstract class TemplateSwitchMapLegacy {
    public static final int[] $SwitchMap$com$sysalor$quickart$ui$activity$template$NativeTemplateCreateState$SubmitBlockReason;

    static {
        // One slot per constant of the enum, indexed by ordinal.
        int[] submitBlockReasons = new int[NativeTemplateCreateState.SubmitBlockReason.values().length];
        // OFFLINE becomes 1 and SUBMITTING 2 at the slots of their ordinals, whatever those
        // ordinals are.
        try {
            submitBlockReasons[NativeTemplateCreateState.SubmitBlockReason.OFFLINE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            submitBlockReasons[NativeTemplateCreateState.SubmitBlockReason.SUBMITTING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        int[] retryGateFailures = new int[AiWorkerUtil.ModerationRetryGateFailure.values().length];
        try {
            retryGateFailures[AiWorkerUtil.ModerationRetryGateFailure.BALANCE_UNAVAILABLE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            retryGateFailures[AiWorkerUtil.ModerationRetryGateFailure.DAILY_LIMIT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            retryGateFailures[AiWorkerUtil.ModerationRetryGateFailure.ACCOUNT_SUSPENDED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            retryGateFailures[AiWorkerUtil.ModerationRetryGateFailure.POINTS_NOT_ENOUGH.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            retryGateFailures[AiWorkerUtil.ModerationRetryGateFailure.CONCURRENT_LIMIT.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            retryGateFailures[AiWorkerUtil.ModerationRetryGateFailure.HOST_INACTIVE.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        // Only the submit-block table is stored in a field.
        $SwitchMap$com$sysalor$quickart$ui$activity$template$NativeTemplateCreateState$SubmitBlockReason = submitBlockReasons;
    }
}
