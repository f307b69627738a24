/*
 * Builds two ordinal-to-case tables in one static initializer, one for MvPhotoSlot and one for
 * MvAudioOrigin. The slot numbering here differs from MvPhotoSlotSwitchMap: USER is 1, DEMO_A 2
 * and DEMO_B 3. Each table must therefore be read only with the switch numbering it was built for.
 */
package com.sysalor.quickart.ui.activity.musicmv;

import com.sysalor.quickart.ui.activity.musicmv.widget.MvPhotoSlot;

public abstract class MvSlotAudioOriginSwitchMap {
    public static final int[] $SwitchMap$com$sysalor$quickart$ui$activity$musicmv$widget$MvPhotoSlot;
    public static final int[] $SwitchMap$com$sysalor$quickart$ui$activity$musicmv$MvAudioOrigin;

    static {
        // As in the other maps, each constant gets its own try, so one missing constant leaves
        // only its own slot at 0.
        int[] iArr = new int[MvPhotoSlot.values().length];
        try {
            iArr[MvPhotoSlot.USER.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            iArr[MvPhotoSlot.DEMO_A.ordinal()] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        try {
            iArr[MvPhotoSlot.DEMO_B.ordinal()] = 3;
        } catch (NoSuchFieldError unused3) {
        }
        $SwitchMap$com$sysalor$quickart$ui$activity$musicmv$widget$MvPhotoSlot = iArr;
        // MvAudioOrigin table: RANDOM is 1, USER 2 and MATERIAL 3. Any other origin's slot stays
        // 0.
        int[] iArr2 = new int[MvAudioOrigin.values().length];
        try {
            iArr2[MvAudioOrigin.RANDOM.ordinal()] = 1;
        } catch (NoSuchFieldError unused4) {
        }
        try {
            iArr2[MvAudioOrigin.USER.ordinal()] = 2;
        } catch (NoSuchFieldError unused5) {
        }
        try {
            iArr2[MvAudioOrigin.MATERIAL.ordinal()] = 3;
        } catch (NoSuchFieldError unused6) {
        }
        $SwitchMap$com$sysalor$quickart$ui$activity$musicmv$MvAudioOrigin = iArr2;
    }
}
