/*
 * The table is built once at class load and maps each Destination ordinal to a fixed number from 1
 * to 4. Switches on it keep stable case numbers even if the enum is reordered.
 */
package com.sysalor.quickart.ui.activity;

import com.sysalor.quickart.ui.activity.start.NativeStartFlowState;

// Maps each start flow destination to its switch case index.
public abstract class StartFlowDestinationMap {
    public static final int[] $SwitchMap$com$sysalor$quickart$ui$activity$start$NativeStartFlowState$Destination;

    static {
        int[] ordinals = new int[NativeStartFlowState.Destination.values().length];
        // A constant missing at run time throws NoSuchFieldError, which is skipped; its slot stays
        // 0, so no case matches it.
        try {
            ordinals[NativeStartFlowState.Destination.LANGUAGE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[NativeStartFlowState.Destination.GUIDE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[NativeStartFlowState.Destination.MAIN.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[NativeStartFlowState.Destination.VIP_SALE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$sysalor$quickart$ui$activity$start$NativeStartFlowState$Destination = ordinals;
    }
}
