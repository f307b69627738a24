/*
 * Click listener for the free-crop screen: action code 0 calls NativeFreeCropActivity.onBackClick
 * and any other value calls onConfirmClick, each given the activity and the clicked view.
 */
package com.sysalor.quickart.ui.activity.crop;

import android.view.View;

public final class FreeCropClickListener implements View.OnClickListener {
    public final int action;
    public final NativeFreeCropActivity activity;

    public FreeCropClickListener(NativeFreeCropActivity activity, int i) {
        this.action = i;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (this.action) {
            case 0:
                NativeFreeCropActivity.onBackClick(this.activity, v);
                break;
            default:
                NativeFreeCropActivity.onConfirmClick(this.activity, v);
                break;
        }
    }
}
