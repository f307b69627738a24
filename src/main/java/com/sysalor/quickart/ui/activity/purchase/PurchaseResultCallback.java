/*
 * Adapts a billing.PurchaseCallback to the purchase screen: it keeps the product, its id, type,
 * source and a Boolean result function, and when the billing side reports back it hands all of
 * them with the status code and error message to a PurchaseResultRunnable on the UI thread.
 */
package com.sysalor.quickart.ui.activity.purchase;

import kotlin.jvm.functions.Function1;

// 购买结果回调，切回主线程处理
public final class PurchaseResultCallback implements billing.PurchaseCallback {
    public final NativeInAppPurchaseActivity activity;
    public final IapProductEntity product;
    public final String productId;
    public final int type;
    public final int source;
    /**
     * A Kotlin function taking a Boolean; this class only forwards it and never invokes it.
     */
    public final Function1<Boolean, kotlin.Unit> onResult;

    public PurchaseResultCallback(NativeInAppPurchaseActivity activity, IapProductEntity product, 
                           String productId, int type, int source, 
                           Function1<Boolean, kotlin.Unit> onResult) {
        this.activity = activity;
        this.product = product;
        this.productId = productId;
        this.type = type;
        this.source = source;
        this.onResult = onResult;
    }

    @Override
    public void onPurchases(int i, String errorMsg, String response) {
        // runOnUiThread runs the runnable immediately when called on the UI thread and otherwise
        // posts it to the UI thread's queue.
        activity.runOnUiThread(new PurchaseResultRunnable(
                activity, i, product, productId, type, source, onResult, errorMsg));
    }
}
