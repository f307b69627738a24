package com.sysalor.quickart.ui.activity.purchase;

import billing.PurchaseCallback;

/**
 * Resets the pending purchase time on a successful result, then forwards to the delegate.
 */
public final class PurchaseCallbackWrapper implements PurchaseCallback {
    public final PurchaseCallback delegate;

    public PurchaseCallbackWrapper(PurchaseCallback delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void onPurchases(int step, String msg, String payload) {
        // Only step 0 clears the time, and it does so before the delegate runs.
        if (step == 0) {
            PurchaseManager.pendingPurchaseTime = 0L;
        }
        // Every step, including 0, is still forwarded.
        this.delegate.onPurchases(step, msg, payload);
    }
}
