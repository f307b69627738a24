/*
 * Builds two lookup tables for the studio screen. One maps the ordinal of each
 * NativeStudioTabState.Icon to case numbers 1 to 4, and the other maps each
 * NativeExitRetainDecision.Decision to 1 to 5.
 */
package com.sysalor.quickart.ui.activity;

import com.sysalor.quickart.ui.dialog.NativeExitRetainDecision;

public abstract class StudioSwitchMaps {
    public static final int[] $SwitchMap$com$sysalor$quickart$ui$activity$NativeStudioTabState$Icon;
    public static final int[] $SwitchMap$com$sysalor$quickart$ui$dialog$NativeExitRetainDecision$Decision;

    static {
        int[] icons = new int[NativeStudioTabState.Icon.values().length];
        // A constant missing at run time throws NoSuchFieldError, which is caught, so its slot
        // stays 0 and the remaining entries are still filled.
        try {
            icons[NativeStudioTabState.Icon.LOADING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            icons[NativeStudioTabState.Icon.FAIL.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            icons[NativeStudioTabState.Icon.DONE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            icons[NativeStudioTabState.Icon.NONE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$sysalor$quickart$ui$activity$NativeStudioTabState$Icon = icons;
        // Case numbers follow the order written here, not the enum's own order: NONE is 1 and
        // EXIT_DIALOG_NORMAL is 5, whatever their ordinals are.
        int[] decisions = new int[NativeExitRetainDecision.Decision.values().length];
        try {
            decisions[NativeExitRetainDecision.Decision.NONE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            decisions[NativeExitRetainDecision.Decision.POINTS_RETAIN.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            decisions[NativeExitRetainDecision.Decision.SIGNIN_RETAIN.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            decisions[NativeExitRetainDecision.Decision.EXIT_DIALOG_WORKING.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            decisions[NativeExitRetainDecision.Decision.EXIT_DIALOG_NORMAL.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$sysalor$quickart$ui$dialog$NativeExitRetainDecision$Decision = decisions;
    }
}
