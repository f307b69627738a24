/*
 * Table built at class load that maps a submit block reason's ordinal to a case number: OFFLINE 1,
 * SUBMITTING 2, every other reason 0.
 */
package com.sysalor.quickart.ui.activity.template;

/** Ordinal lookup table for switches over {@link NativeTemplateCreateState.SubmitBlockReason}. */
public abstract class TemplateSubmitReasonMap {
    public static final int[] $SwitchMap$com$sysalor$quickart$ui$activity$template$NativeTemplateCreateState$SubmitBlockReason;

    static {
        // One slot per constant of the loaded enum, so indexing by any ordinal stays in bounds.
        int[] table = new int[NativeTemplateCreateState.SubmitBlockReason.values().length];
        // A NoSuchFieldError for a constant absent at run time is caught, leaving that slot at 0.
        try {
            table[NativeTemplateCreateState.SubmitBlockReason.OFFLINE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            table[NativeTemplateCreateState.SubmitBlockReason.SUBMITTING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$com$sysalor$quickart$ui$activity$template$NativeTemplateCreateState$SubmitBlockReason = table;
    }
}
