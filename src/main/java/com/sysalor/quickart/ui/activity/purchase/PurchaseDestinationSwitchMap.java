/*
 * Builds, once at class load, a table from each NativePurchaseEntryRouting$Destination ordinal to
 * a case number: PURCHASE 1, VIP 2.
 */
package com.sysalor.quickart.ui.activity.purchase;

public abstract class PurchaseDestinationSwitchMap {
    public static final int[] $SwitchMap$com$sysalor$quickart$ui$activity$purchase$NativePurchaseEntryRouting$Destination;

    static {
        // One slot per constant; slots not set below stay 0, and a missing constant only leaves
        // its own slot unset.
        int[] map = new int[NativePurchaseEntryRouting$Destination.values().length];
        try {
            map[NativePurchaseEntryRouting$Destination.PURCHASE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            map[NativePurchaseEntryRouting$Destination.VIP.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$com$sysalor$quickart$ui$activity$purchase$NativePurchaseEntryRouting$Destination = map;
    }
}
