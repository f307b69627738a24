/*
 * Purchase callback for the top-up result screen that keeps the activity, product entity, product
 * id, type and a Kotlin callback, and on each purchase result hands them, plus the purchase state
 * and the first string, to an ActivityClickListener run on the UI thread.
 */
package com.sysalor.quickart.ui.activity.autotopup;

import com.sysalor.quickart.ui.activity.purchase.IapProductEntity;

import billing.PurchaseCallback;
import kotlin.jvm.functions.Function1;

public final class AutoTopUpPurchaseListener implements PurchaseCallback {
    public final NativeAutoTopUpResultActivity activity;
    public final IapProductEntity purchaseManager;
    public final String productId;
    public final int type;
    public final Function1 callback;

    public AutoTopUpPurchaseListener(NativeAutoTopUpResultActivity activity, IapProductEntity purchaseManager, String productId, int type, Function1 callback) {
        this.activity = activity;
        this.purchaseManager = purchaseManager;
        this.productId = productId;
        this.type = type;
        this.callback = callback;
    }

    @Override
    public final void onPurchases(int purchaseState, String informationJson, String signatureOrEmail) {
        // runOnUiThread runs the listener at once when already on the UI thread and otherwise
        // queues it; signatureOrEmail is not passed on.
        this.activity.runOnUiThread(new ActivityClickListener(this.activity, purchaseState, this.purchaseManager, this.productId, this.type, this.callback, informationJson));
    }
}
