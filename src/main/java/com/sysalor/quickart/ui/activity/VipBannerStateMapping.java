package com.sysalor.quickart.ui.activity;

import com.sysalor.quickart.ui.activity.studio.NativeStudioRouteState;

/**
 * Maps VipBannerState ordinals to switch cases 1 to 3; other states read 0.
 */
public abstract class VipBannerStateMapping {
    public static final int[] $SwitchMap$com$sysalor$quickart$ui$activity$studio$NativeStudioRouteState$VipBannerState;

    static {
        int[] mapping = new int[NativeStudioRouteState.VipBannerState.values().length];
        // A missing constant is skipped so class init still succeeds.
        try {
            mapping[NativeStudioRouteState.VipBannerState.NON_VIP.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            mapping[NativeStudioRouteState.VipBannerState.VIP_PURCHASE.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            mapping[NativeStudioRouteState.VipBannerState.VIP_BALANCE_ONLY.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        $SwitchMap$com$sysalor$quickart$ui$activity$studio$NativeStudioRouteState$VipBannerState = mapping;
    }
}
