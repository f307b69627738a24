/*
 * Runnable for the crop screen chosen by action code: 0 shows the crop-failed toast through
 * NativeCropActivity$cropView$2, and any other value calls NativeCropActivity.onCropViewReady with
 * the activity.
 */
package com.sysalor.quickart.ui.activity.crop;

public final class CropRunnable implements Runnable {
    public final int action;
    public final NativeCropActivity activity;

    public CropRunnable(NativeCropActivity activity, int i) {
        this.action = i;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                NativeCropActivity$cropView$2.showCropFailedToast(this.activity);
                break;
            default:
                NativeCropActivity.onCropViewReady(this.activity);
                break;
        }
    }
}
