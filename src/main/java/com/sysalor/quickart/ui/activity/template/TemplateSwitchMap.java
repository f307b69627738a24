/*
 * Builds two ordinal-indexed tables, once when the class loads, that turn constants of two enums
 * into small case numbers. A switch can read a constant's slot and branch on 1, 2 and up, while
 * any constant not listed keeps the default 0. Each assignment sits in its own try block, so a
 * constant that cannot be found leaves its slot at 0 without stopping class setup.
 */
package com.sysalor.quickart.ui.activity.template;

import com.sysalor.quickart.plugins.worker.AiWorkerUtil;

public abstract class TemplateSwitchMap {
    public static final int[] $SwitchMap$com$sysalor$quickart$ui$activity$template$NativeTemplateCreateState$SubmitBlockReason;
    public static final int[] $SwitchMap$com$sysalor$quickart$plugins$worker$AiWorkerUtil$ModerationRetryGateFailure;

    static {
        // Sized by the enum's constant count, so every ordinal has a slot even if no case number
        // is set for it.
        int[] submitBlockReasons = new int[NativeTemplateCreateState.SubmitBlockReason.values().length];
        // Catching NoSuchFieldError lets the rest of the table fill in when one constant cannot be
        // resolved.
        try {
            submitBlockReasons[NativeTemplateCreateState.SubmitBlockReason.OFFLINE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            submitBlockReasons[NativeTemplateCreateState.SubmitBlockReason.SUBMITTING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$sysalor$quickart$ui$activity$template$NativeTemplateCreateState$SubmitBlockReason = submitBlockReasons;
        // For example, if DAILY_LIMIT had ordinal 3, slot 3 would hold 2; the numbers follow the
        // order of these statements, not the ordinals.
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
        $SwitchMap$com$sysalor$quickart$plugins$worker$AiWorkerUtil$ModerationRetryGateFailure = retryGateFailures;
    }
}
