/*
 * Builds a table from MvAudioState ordinal to a case number 1-5 once, at class initialization, so
 * a switch can branch on the enum by array index. A constant missing at runtime leaves its slot at
 * 0, and its catch block keeps initialization going.
 */
package com.sysalor.quickart.ui.activity.musicmv;

public abstract class MvAudioStateSwitchMap {
    public static final int[] $SwitchMap$com$sysalor$quickart$ui$activity$musicmv$MvAudioState;

    static {
        // Sized by values().length so every ordinal has a slot; slots not assigned below stay 0.
        int[] iArr = new int[MvAudioState.values().length];
        try {
            iArr[MvAudioState.LOADING.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            iArr[MvAudioState.READY.ordinal()] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        try {
            iArr[MvAudioState.RANDOM.ordinal()] = 3;
        } catch (NoSuchFieldError unused3) {
        }
        try {
            iArr[MvAudioState.DOWNLOAD_FAILED.ordinal()] = 4;
        } catch (NoSuchFieldError unused4) {
        }
        try {
            iArr[MvAudioState.DURATION_ERROR.ordinal()] = 5;
        } catch (NoSuchFieldError unused5) {
        }
        $SwitchMap$com$sysalor$quickart$ui$activity$musicmv$MvAudioState = iArr;
    }
}
