package com.sysalor.quickart.ui.activity;

import com.sysalor.quickart.ui.activity.studio.VipBannerState;

/**
 * At class load, builds a table from VipBannerState ordinal to a fixed case number: NON_VIP 1,
 * VIP_PURCHASE 2, VIP_BALANCE_ONLY 3.
 */
public abstract class VipBannerStateMapping {
    public static final int[] $SwitchMap$com$sysalor$quickart$ui$activity$studio$NativeStudioRouteState$VipBannerState;

    static {
        int[] mapping = new int[VipBannerState.values().length];
        // Separate guards mean a missing constant leaves only its slot at 0, the default branch.
        try {
            mapping[VipBannerState.NON_VIP.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            mapping[VipBannerState.VIP_PURCHASE.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            mapping[VipBannerState.VIP_BALANCE_ONLY.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        $SwitchMap$com$sysalor$quickart$ui$activity$studio$NativeStudioRouteState$VipBannerState = mapping;
    }
}
