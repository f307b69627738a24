/*
 * Builds, once at class load, a table from each NativePurchaseEntryRouting$Category ordinal to a
 * case number: POINTS_PURCHASE 1, POINTS_NOT_AVAILABLE 2, VIP_ONLY 3, TASK_MORE 4.
 */
package com.sysalor.quickart.ui.activity.purchase;

public abstract class PurchaseCategorySwitchMap {
    public static final int[] $SwitchMap$com$sysalor$quickart$ui$activity$purchase$NativePurchaseEntryRouting$Category;

    static {
        // One slot per enum constant, so any ordinal indexes safely into the array; a constant not
        // listed below reads as 0.
        int[] map = new int[NativePurchaseEntryRouting$Category.values().length];
        // Each constant is mapped in its own try, so a missing one raises NoSuchFieldError, leaves
        // its slot 0 and does not block the others.
        try {
            map[NativePurchaseEntryRouting$Category.POINTS_PURCHASE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            map[NativePurchaseEntryRouting$Category.POINTS_NOT_AVAILABLE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            map[NativePurchaseEntryRouting$Category.VIP_ONLY.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            map[NativePurchaseEntryRouting$Category.TASK_MORE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$com$sysalor$quickart$ui$activity$purchase$NativePurchaseEntryRouting$Category = map;
    }
}
