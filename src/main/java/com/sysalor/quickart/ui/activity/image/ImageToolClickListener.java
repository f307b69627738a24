/*
 * Forwards clicks from the image tool screen to one of four static handlers on
 * NativeImageToolActivity, chosen by an action code fixed when the listener is built.
 */
package com.sysalor.quickart.ui.activity.image;

import android.view.View;

public final class ImageToolClickListener implements View.OnClickListener {
    public final NativeImageToolActivity activity;
    public final int action; // 0: back, 1: albumBtn, 2: adjust, 3: process

    public ImageToolClickListener(NativeImageToolActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        // The code selects the handler; for example, 2 calls onAdjustClick with the same activity
        // and clicked view.
        switch (action) {
            case 0:
                NativeImageToolActivity.onBackClick(activity, v);
                break;
            case 1:
                NativeImageToolActivity.onAlbumClick(activity, v);
                break;
            case 2:
                NativeImageToolActivity.onAdjustClick(activity, v);
                break;
            // Covers 3 and any other value, so a code outside 0 to 2 still runs the process
            // handler.
            default:
                NativeImageToolActivity.onProcessClick(activity, v);
                break;
        }
    }
}
