/*
 * Click listener for the top-up result screen whose action code picks the handler: 0 calls
 * onCloseClick, and any other value calls onActionClick, each given the activity and the clicked
 * view.
 */
package com.sysalor.quickart.ui.activity.autotopup;

import android.view.View;

public final class AutoTopUpResultClickListener implements View.OnClickListener {
    public final int action;
    public final NativeAutoTopUpResultActivity activity;

    public AutoTopUpResultClickListener(NativeAutoTopUpResultActivity activity, int i) {
        this.action = i;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                NativeAutoTopUpResultActivity.onCloseClick(this.activity, view);
                break;
            default:
                NativeAutoTopUpResultActivity.onActionClick(this.activity, view);
                break;
        }
    }
}
