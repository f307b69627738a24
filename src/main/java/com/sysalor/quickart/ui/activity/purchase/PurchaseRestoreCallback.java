/*
 * Receives a billing.PurchaseCallback result and posts it to the activity's UI thread as a
 * PurchaseBindResultRunnable carrying the product, error message, status code and source.
 */
package com.sysalor.quickart.ui.activity.purchase;

// 恢复购买的 PurchaseCallback
public final class PurchaseRestoreCallback implements billing.PurchaseCallback {
    public final NativeInAppPurchaseActivity activity;
    public final IapProductEntity product;
    public final int source;

    public PurchaseRestoreCallback(NativeInAppPurchaseActivity activity, IapProductEntity product, int source) {
        this.activity = activity;
        this.product = product;
        this.source = source;
    }

    @Override
    public void onPurchases(int i, String errorMsg, String response) {
        // The argument order here puts errorMsg before the status code i.
        activity.runOnUiThread(new PurchaseBindResultRunnable(activity, product, errorMsg, i, source));
    }
}
