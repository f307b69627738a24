/*
 * Purchase callback that forwards only the purchase state, with the stored activity, to
 * NativeAutoPayConditionCheck.onAutoPayResult; the order number and product id it receives are
 * dropped.
 */
package com.sysalor.quickart.ui.activity.autotopup;

import androidx.fragment.app.FragmentActivity;

import billing.PurchaseCallback;

public final class AutoPayPurchaseListener implements PurchaseCallback {
    public final FragmentActivity activity;

    public AutoPayPurchaseListener(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPurchases(int purchaseState, String orderNo, String productId) {
        NativeAutoPayConditionCheck.onAutoPayResult(activity, purchaseState);
    }
}
