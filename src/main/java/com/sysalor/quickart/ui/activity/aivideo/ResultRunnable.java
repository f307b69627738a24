/*
 * When run, calls one of two static NativeAiVideoResultActivity methods on the stored activity,
 * chosen by the type given at construction.
 */
package com.sysalor.quickart.ui.activity.aivideo;

public final class ResultRunnable implements Runnable {

    public final int type;
    public final com.sysalor.quickart.ui.activity.aivideo.NativeAiVideoResultActivity activity;

    public ResultRunnable(com.sysalor.quickart.ui.activity.aivideo.NativeAiVideoResultActivity NativeAiVideoResultActivity, int i) {
        this.type = i;
        this.activity = NativeAiVideoResultActivity;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                com.sysalor.quickart.ui.activity.aivideo.NativeAiVideoResultActivity.hideVideoControls(this.activity);
                return;
            // Only type 0 calls hideVideoControls; every other value, such as 1, calls
            // showGuideNotice.
            default:
                com.sysalor.quickart.ui.activity.aivideo.NativeAiVideoResultActivity.showGuideNotice(this.activity);
                return;
        }
    }
}
