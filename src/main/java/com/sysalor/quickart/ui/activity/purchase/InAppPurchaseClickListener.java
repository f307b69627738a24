/*
 * Dispatches clicks on the in-app purchase screen's close button, atu header, checkbox and footer
 * entries, and terms and privacy links to matching static handlers on NativeInAppPurchaseActivity,
 * selected by an action code fixed at construction.
 */
package com.sysalor.quickart.ui.activity.purchase;

import android.view.View;

public final class InAppPurchaseClickListener implements View.OnClickListener {
    public final NativeInAppPurchaseActivity activity;
    public final int action; // 0: close, 1: atuHeader, 2: atuCheckbox, 3: atuFooter, 4: terms, 5: privacy

    public InAppPurchaseClickListener(NativeInAppPurchaseActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        // Each case maps one code to one handler; for example, code 3 calls onAtuFooterEntryClick
        // with the activity and the clicked view.
        switch (action) {
            case 0:
                NativeInAppPurchaseActivity.onCloseClick(activity, v);
                break;
            case 1:
                NativeInAppPurchaseActivity.onAtuHeaderEntryClick(activity, v);
                break;
            case 2:
                NativeInAppPurchaseActivity.onAtuCheckboxClick(activity, v);
                break;
            case 3:
                NativeInAppPurchaseActivity.onAtuFooterEntryClick(activity, v);
                break;
            case 4:
                NativeInAppPurchaseActivity.onTermsClick(activity, v);
                break;
            // Reached by code 5 and by any value outside 0 to 4, so an unexpected code opens the
            // privacy handler.
            default:
                NativeInAppPurchaseActivity.onPrivacyClick(activity, v);
                break;
        }
    }
}
