/*
 * Click listener for NativeAiVideoResultActivity. It forwards the activity and the clicked view to
 * one of six static handlers on that class, selected by the type fixed at construction. Each
 * distinct view needs its own instance with the right type number.
 */
package com.sysalor.quickart.ui.activity.aivideo;

import android.view.View;

public final class ResultClickListener implements View.OnClickListener {

    public final int type;
    public final com.sysalor.quickart.ui.activity.aivideo.NativeAiVideoResultActivity activity;

    public ResultClickListener(com.sysalor.quickart.ui.activity.aivideo.NativeAiVideoResultActivity NativeAiVideoResultActivity, int i) {
        this.type = i;
        this.activity = NativeAiVideoResultActivity;
    }

    @Override
    public final void onClick(android.view.View view) {
        // Types 0 to 4 call playPauseClick, backClick, reportClick, shareClick and continueClick,
        // in that order.
        switch (this.type) {
            case 0:
                com.sysalor.quickart.ui.activity.aivideo.NativeAiVideoResultActivity.playPauseClick(this.activity, view);
                return;
            case 1:
                com.sysalor.quickart.ui.activity.aivideo.NativeAiVideoResultActivity.backClick(this.activity, view);
                return;
            case 2:
                com.sysalor.quickart.ui.activity.aivideo.NativeAiVideoResultActivity.reportClick(this.activity, view);
                return;
            case 3:
                com.sysalor.quickart.ui.activity.aivideo.NativeAiVideoResultActivity.shareClick(this.activity, view);
                return;
            case 4:
                com.sysalor.quickart.ui.activity.aivideo.NativeAiVideoResultActivity.continueClick(this.activity, view);
                return;
            // Any other value, such as 5 or -1, runs retryClick.
            default:
                com.sysalor.quickart.ui.activity.aivideo.NativeAiVideoResultActivity.retryClick(this.activity, view);
                return;
        }
    }
}
