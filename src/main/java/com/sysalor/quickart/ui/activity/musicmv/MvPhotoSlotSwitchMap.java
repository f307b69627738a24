/*
 * Maps each MvPhotoSlot ordinal to a case number (DEMO_A 1, DEMO_B 2, USER 3) in a table built
 * once when the class initializes. Slots without a mapping hold 0.
 */
package com.sysalor.quickart.ui.activity.musicmv;

import com.sysalor.quickart.ui.activity.musicmv.widget.MvPhotoSlot;

public abstract class MvPhotoSlotSwitchMap {
    public static final int[] $SwitchMap$com$sysalor$quickart$ui$activity$musicmv$widget$MvPhotoSlot;

    static {
        int[] iArr = new int[MvPhotoSlot.values().length];
        // Each lookup sits in its own try, so a NoSuchFieldError for one constant still lets the
        // others be filled.
        try {
            iArr[MvPhotoSlot.DEMO_A.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            iArr[MvPhotoSlot.DEMO_B.ordinal()] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        try {
            iArr[MvPhotoSlot.USER.ordinal()] = 3;
        } catch (NoSuchFieldError unused3) {
        }
        $SwitchMap$com$sysalor$quickart$ui$activity$musicmv$widget$MvPhotoSlot = iArr;
    }
}
