/*
 * Builds, once at class load, a table from each NativeGuideActivity.PromoSource ordinal to a case
 * number: NORMAL 1, SKIP 2, NONE 3.
 */
package com.sysalor.quickart.ui.activity.guide;

public abstract class PromoSourceSwitchMap {
    public static final int[] $SwitchMap$com$sysalor$quickart$ui$activity$guide$NativeGuideActivity$PromoSource;

    static {
        // Sized by values().length so every ordinal has a slot; a constant not assigned below
        // reads as 0.
        int[] map = new int[NativeGuideActivity.PromoSource.values().length];
        // Each assignment has its own try, so a constant absent at run time raises
        // NoSuchFieldError, leaves only its slot at 0 and does not stop class loading.
        try {
            map[NativeGuideActivity.PromoSource.NORMAL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            map[NativeGuideActivity.PromoSource.SKIP.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            map[NativeGuideActivity.PromoSource.NONE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$com$sysalor$quickart$ui$activity$guide$NativeGuideActivity$PromoSource = map;
    }
}
