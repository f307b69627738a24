package com.sysalor.quickart.ui.activity;

import com.sysalor.quickart.ui.activity.start.NativeStartFlowState;

/**
 * At class load, builds a table from NativeStartFlowState.Destination ordinal to a fixed case
 * number: LANGUAGE 1, GUIDE 2, MAIN 3, VIP_SALE 4. Destinations not listed keep 0, which a switch
 * treats as its default branch.
 */
public abstract class StartFlowDestinationMapping {
    public static final int[] $SwitchMap$com$sysalor$quickart$ui$activity$start$NativeStartFlowState$Destination;

    static {
        int[] mapping = new int[NativeStartFlowState.Destination.values().length];
        // Each entry has its own guard, so a missing destination leaves only its slot at 0 and
        // class initialization still completes.
        try {
            mapping[NativeStartFlowState.Destination.LANGUAGE.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            mapping[NativeStartFlowState.Destination.GUIDE.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            mapping[NativeStartFlowState.Destination.MAIN.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            mapping[NativeStartFlowState.Destination.VIP_SALE.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        $SwitchMap$com$sysalor$quickart$ui$activity$start$NativeStartFlowState$Destination = mapping;
    }
}
