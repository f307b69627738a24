/*
 * Click listener for the crop screen that routes by action code to NativeCropActivity: 0 back, 1
 * confirm, 2 rotate, and any other value flip, each handler given the activity and the clicked
 * view.
 */
package com.sysalor.quickart.ui.activity.crop;

import android.view.View;

public final class CropClickListener implements View.OnClickListener {
    public final int action;
    public final NativeCropActivity activity;

    public CropClickListener(NativeCropActivity activity, int i) {
        this.action = i;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (this.action) {
            case 0:
                NativeCropActivity.onBackClick(this.activity, v);
                break;
            case 1:
                NativeCropActivity.onConfirmClick(this.activity, v);
                break;
            case 2:
                NativeCropActivity.onRotateClick(this.activity, v);
                break;
            default:
                NativeCropActivity.onFlipClick(this.activity, v);
                break;
        }
    }
}
