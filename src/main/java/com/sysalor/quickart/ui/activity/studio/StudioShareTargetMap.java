/*
 * Table built when the class loads, mapping each share target's ordinal to a case number:
 * SHARE_INSTAGRAM 1, FACEBOOK 2, and every other target 0.
 */
package com.sysalor.quickart.ui.activity.studio;

import com.sysalor.quickart.share.NativeShareTarget;

/** Ordinal lookup table for switches over {@link NativeShareTarget}. */
public abstract class StudioShareTargetMap {
    public static final int[] $SwitchMap$com$sysalor$quickart$share$NativeShareTarget;

    static {
        int[] table = new int[NativeShareTarget.values().length];
        // Each write sits in its own try, so a constant missing from the loaded enum skips only
        // its own entry.
        try {
            table[NativeShareTarget.SHARE_INSTAGRAM.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            table[NativeShareTarget.FACEBOOK.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$com$sysalor$quickart$share$NativeShareTarget = table;
    }
}
