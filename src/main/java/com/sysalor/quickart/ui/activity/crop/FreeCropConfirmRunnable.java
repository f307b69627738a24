/*
 * Runnable for the free-crop screen chosen by action code: 0 calls
 * NativeFreeCropActivity$onConfirm$2.onConfirmFinished, and any other value calls
 * NativeFreeCropActivity.onCropViewReady, both with the stored activity.
 */
package com.sysalor.quickart.ui.activity.crop;

public final class FreeCropConfirmRunnable implements Runnable {
    public final int action;
    public final NativeFreeCropActivity activity;

    public FreeCropConfirmRunnable(NativeFreeCropActivity activity, int i) {
        this.action = i;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                NativeFreeCropActivity$onConfirm$2.onConfirmFinished(this.activity);
                break;
            default:
                NativeFreeCropActivity.onCropViewReady(this.activity);
                break;
        }
    }
}
